/*
 * Profile update fields; name and avatar can be reassigned after construction.
 */
package com.films.chat.core.input

class UpdateInput(val userId: Long, val token: String, val pushTokens: String, var name: String, var avatar: String)
