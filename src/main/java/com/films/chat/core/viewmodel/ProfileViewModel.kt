/*
 * Sends the profile's back-end calls through BaseViewModel.request and exposes progress and
 * results only as read-only LiveData. Each state goes to 0 on the calling thread, then to 1 or 2
 * when the call returns, and results are posted from the background coroutine. updateProfile and
 * uploadAvatar share profileState, so an observer of it cannot tell which of the two is running.
 */
package com.films.chat.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.films.chat.core.input.UpdateInput
import com.films.chat.core.input.UploadAvatarInput
import com.films.chat.core.input.UserInput
import com.master.films.app.di.component.AppComponent
import com.master.films.app.viewmodel.BaseViewModel
import com.ypylibs.data.model.ImageModel
import com.ypylibs.data.model.UserModel
import com.ypylibs.domain.entity.YPYResponse
import com.ypylibs.domain.entity.YPYResult

class ProfileViewModel(appComponent: AppComponent) : BaseViewModel(appComponent) {

    private val profileState = MutableLiveData<YPYResponse>()
    private val logoutState = MutableLiveData<YPYResponse>()
    private val userValueState = MutableLiveData<YPYResponse>()
    private val logoutResult = MutableLiveData<YPYResult<Any>>()
    private val updateProfileResult = MutableLiveData<YPYResult<UserModel>>()
    private val uploadAvatarResult = MutableLiveData<YPYResult<ImageModel>>()

    fun profileState(): LiveData<YPYResponse> = profileState

    fun logoutState(): LiveData<YPYResponse> = logoutState

    fun userValueState(): LiveData<YPYResponse> = userValueState

    fun logoutResult(): LiveData<YPYResult<Any>> = logoutResult

    fun updateProfileResult(): LiveData<YPYResult<UserModel>> = updateProfileResult

    fun uploadAvatarResult(): LiveData<YPYResult<ImageModel>> = uploadAvatarResult

    /**
     * Must start on the main thread, because request sets the state with setValue before launching
     * the call.
     */
    fun updateProfile(input: UpdateInput) =
        request(profileState, { it.updateProfile(input.userId, input.token, input.name, input.avatar) }, updateProfileResult::postValue)

    fun uploadAvatar(input: UploadAvatarInput) =
        request(profileState, { it.uploadAvatar(input.userId, input.token, input.avatarFile!!) }, uploadAvatarResult::postValue)

    fun logout(input: UserInput) = request(logoutState, { it.logout(input.userId, input.token) }, logoutResult::postValue)

    /**
     * Only userValueState reports the outcome; the returned result is dropped.
     */
    fun updateUserValue(userId: Long, key: String, value: Any) =
        request(userValueState, { it.setUserValue(userId, key, value) }) {}
}
