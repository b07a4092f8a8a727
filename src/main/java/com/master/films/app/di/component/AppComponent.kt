/*
 * Each shared object is built on first use and then reused, the view model factory is handed this
 * component, and every mainComponentBuilder call starts a fresh builder.
 */
package com.master.films.app.di.component

import android.app.Application
import com.master.films.app.ypylibs.factory.ViewModelFactory
import com.ypylibs.core.cache.CacheManager
import com.ypylibs.core.storage.SharedPrefStorage
import films.server.FilmsServer

/** The application-wide objects, held by the Application; makes each screen's [MainComponent]. */
class AppComponent(val application: Application) {

    val server by lazy { FilmsServer(application) }
    val storage by lazy { SharedPrefStorage(application) }
    val cacheManager by lazy { CacheManager(application) }
    val viewModelFactory by lazy { ViewModelFactory(this) }

    fun mainComponentBuilder() = MainComponent.Builder(this)
}
