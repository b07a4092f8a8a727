/*
 * Two back-end calls. decryptLink moves loadingState to 0, then to 1 or 2, and posts the returned
 * link; it must start on the main thread, where request sets that state directly. updateViewCount
 * has no state and posts only its result.
 */
package com.master.films.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.master.films.app.di.component.AppComponent
import com.ypylibs.data.model.MovieLinkModel
import com.ypylibs.domain.entity.YPYResponse
import com.ypylibs.domain.entity.YPYResult

class OpenMovieViewModel(appComponent: AppComponent) : BaseViewModel(appComponent) {

    private val loadingState = MutableLiveData<YPYResponse>()
    private val movieLinkResult = MutableLiveData<YPYResult<MovieLinkModel>>()
    private val updateViewResult = MutableLiveData<YPYResult<Int>>()

    fun loadingState(): LiveData<YPYResponse> = loadingState

    fun movieLinkResult(): LiveData<YPYResult<MovieLinkModel>> = movieLinkResult

    fun updateViewResult(): LiveData<YPYResult<Int>> = updateViewResult

    fun decryptLink(link: MovieLinkModel) = request(loadingState, { it.decryptLink(link) }, movieLinkResult::postValue)

    fun updateViewCount(movieId: Long) = request(null, { it.updateViewCount(movieId) }, updateViewResult::postValue)
}
