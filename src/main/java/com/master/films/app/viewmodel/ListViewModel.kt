/*
 * Favourite ids are read from storage on the calling thread, then sent with type, parent id and
 * query. The result goes to items without any loading state.
 */
package com.master.films.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.master.films.app.di.component.AppComponent
import com.ypylibs.domain.entity.BaseEntity
import com.ypylibs.domain.entity.YPYResult

/** The rows of one list screen, by the list's type (ConfigureModel). */
class ListViewModel(appComponent: AppComponent) : BaseViewModel(appComponent) {

    val items = MutableLiveData<YPYResult<BaseEntity>>()

    fun load(type: Int, parentId: Long, query: String) {
        val favoriteIds = appComponent.storage.favoriteIds()
        request(null, { it.list(type, parentId, query, favoriteIds) }, items::postValue)
    }
}
