/*
 * One MainComponent serves one activity: the cache manager, storage and view model factory come
 * from the application-wide component, while its DialogManager is its own. Each inject overload
 * fills a different set of fields. The view models for MainActivity, SignInActivity and
 * ProfileActivity are constructed here directly rather than through a ViewModelProvider, so each
 * inject call makes new ones.
 */
package com.master.films.app.di.component

import androidx.appcompat.app.AppCompatActivity
import app.chat.message.BaseChatMsgActivity
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ui.profile.ProfileActivity
import com.master.films.app.ui.signin.SignInActivity
import com.master.films.app.ui.splash.SplashActivity
import com.master.films.app.viewmodel.OpenMovieViewModel
import com.master.films.app.ypylibs.dialog.DialogManager
import com.media.libs.cache.RootCacheDirectory
import com.films.chat.core.viewmodel.ProfileViewModel
import lib.films.core.app.util.ads.AdsManager
import lib.films.core.app.viewmodel.SignInViewModel

/** Fills a screen's injected fields from the [AppComponent] and the screen's own objects. */
class MainComponent private constructor(private val app: AppComponent, private val activity: AppCompatActivity) {

    class Builder(private val app: AppComponent) {
        private var activity: AppCompatActivity? = null

        fun activity(activity: AppCompatActivity) = apply { this.activity = activity }

        /**
         * Throws when activity() was not called before build().
         */
        fun build() = MainComponent(app, activity!!)
    }

    /**
     * Tied to the builder's activity, not to the one given to inject; ChatMsgActivity passes
     * itself to both.
     */
    private val dialogManager by lazy { DialogManager(activity) }

    fun inject(activity: MainActivity) {
        activity.cacheManager = app.cacheManager
        activity.viewModeFactory = app.viewModelFactory
        activity.dialogManager = dialogManager
        activity.sharePrefStorage = app.storage
        activity.openMovieViewModel = OpenMovieViewModel(app)
    }

    fun inject(activity: SplashActivity) {
        activity.dialogManager = dialogManager
        // A new AdsManager on every SplashActivity injection.
        activity.adManager = AdsManager()
        activity.viewModelFactory = app.viewModelFactory
    }

    fun inject(activity: SignInActivity) {
        activity.dialogManager = dialogManager
        activity.sharedPrefStorage = app.storage
        activity.viewModeFactory = app.viewModelFactory
        activity.signInViewModel = SignInViewModel(app)
    }

    fun inject(activity: BaseChatMsgActivity) {
        activity.viewModeFactory = app.viewModelFactory
        activity.dialogManager = dialogManager
        activity.sharedPrefStorage = app.storage
    }

    fun inject(activity: ProfileActivity) {
        activity.viewModeFactory = app.viewModelFactory
        activity.dialogManager = dialogManager
        activity.sharedPrefStorage = app.storage
        activity.profileViewModel = ProfileViewModel(app)
        // Built from the Application, not from the activity.
        activity.rootCacheDirectory = RootCacheDirectory(app.application)
    }
}
