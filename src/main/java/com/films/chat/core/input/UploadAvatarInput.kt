/*
 * Avatar upload fields; avatarFile must be set before ProfileViewModel.uploadAvatar runs.
 */
package com.films.chat.core.input

import java.io.File

class UploadAvatarInput(val userId: Long, val token: String, val avatar: String) {
    var avatarFile: File? = null
}
