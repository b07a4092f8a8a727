/*
 * Asks the back end for update info through BaseViewModel.request. It sets the installed version
 * code on the first model and then posts that model to updateModel, so isNeedUpdateApp compares
 * the two codes.
 */
package lib.media.app.core.viewmodel

import androidx.lifecycle.MutableLiveData
import com.master.films.app.di.component.AppComponent
import com.master.films.app.viewmodel.BaseViewModel
import com.ypylibs.data.model.AppUpdateModel
import com.ypylibs.domain.entity.YPYResponse
import lib.common.model.event.ActivityKey
import lib.shared.core.util.ApplicationUtils

class SplashViewModel(appComponent: AppComponent) : BaseViewModel(appComponent) {

    /** Ad events of the ads stand-in, which sends none. */
    val adEvent = MutableLiveData<ActivityKey>()
    val response = MutableLiveData<YPYResponse>()
    val updateModel = MutableLiveData<AppUpdateModel>()

    fun loadData() = request(response, { it.appUpdate() }) { result ->
        result.firstModel()?.let {
            // Without this step the installed code stays 0, and any positive back-end code would
            // look like an update.
            it.setInstalledVersionCode(ApplicationUtils.getVersionCode(appComponent.application))
            updateModel.postValue(it)
        }
    }

    fun showAd(key: ActivityKey) {}
}
