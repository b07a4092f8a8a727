/*
 * Hands sign-in to BaseViewModel.request with the response live data, a call to signIn, and
 * signInResult.postValue as the place where the user result goes.
 */
package lib.films.core.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.master.films.app.di.component.AppComponent
import com.master.films.app.viewmodel.BaseViewModel
import com.ypylibs.data.model.UserModel
import com.ypylibs.domain.entity.YPYResponse
import com.ypylibs.domain.entity.YPYResult
import lib.films.core.app.model.SignInInput

class SignInViewModel(appComponent: AppComponent) : BaseViewModel(appComponent) {

    val response = MutableLiveData<YPYResponse>()
    val signInResult = MutableLiveData<YPYResult<UserModel>>()

    fun signIn(input: SignInInput) = request(response, { it.signIn(input) }, signInResult::postValue)
}
