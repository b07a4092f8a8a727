package com.master.films.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.master.films.app.di.component.AppComponent
import com.ypylibs.domain.entity.YPYResponse
import com.ypylibs.domain.entity.YPYResult
import films.server.FilmsServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Calls the back end off the main thread, posts its state (0 loading, 1 loaded, 2 failed) and
 * hands the result on, still off the main thread.
 */
open class BaseViewModel(protected val appComponent: AppComponent) : ViewModel() {

    protected fun <T> request(
        state: MutableLiveData<YPYResponse>?,
        call: (FilmsServer) -> YPYResult<T>,
        onResult: (YPYResult<T>) -> Unit
    ) {
        state?.value = YPYResponse(0)
        viewModelScope.launch(Dispatchers.IO) {
            val answer = call(appComponent.server)
            state?.postValue(YPYResponse(if (answer.isResultOk()) 1 else 2))
            onResult(answer)
        }
    }
}
