package lib.films.core.app.ui.base

import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.master.films.app.FilmsApplication
import com.master.films.app.R
import com.master.films.app.di.component.AppComponent
import com.master.films.app.ypylibs.dialog.DialogManager
import com.ypylibs.data.model.AppUpdateModel
import com.ypylibs.domain.entity.YPYResponse
import com.ypylibs.domain.entity.YPYResult
import lib.films.core.app.util.ads.AdsManager

/**
 * Base of every screen: sets the content view from [getLayoutId], then runs [initView] and
 * [initViewModel], then [loadAds]. Back and the toolbar's up arrow go to [onBackClick].
 */
abstract class BaseActivity : AppCompatActivity() {

    private var adsManager: AdsManager = AdsManager()

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initView()
        initViewModel()
        loadAds()
    }

    open fun initView() {}

    open fun initViewModel() {}

    /** Returns true when the back action was handled. */
    open fun onBackClick(): Boolean = false

    open fun getAdsContainer(): RelativeLayout? = null

    /** Hooks of a screen with a text input and a paged list: the input is taken up again on resume. */
    open fun onResumeInput() {}

    open fun showFooter() {}

    open fun hideFooter() {}

    open fun loadMoreMessages() {}

    override fun onResume() {
        super.onResume()
        onResumeInput()
    }

    open fun loadAds() {
        getAdsContainer()?.let { adsManager.loadBanner(it, true) }
    }

    fun getAdsManager(): AdsManager = adsManager

    /** Takes [adsManager], with the ads that it loaded, as this screen's ads. */
    fun showAd(adsManager: AdsManager) {
        this.adsManager = adsManager
    }

    fun appComponent(): AppComponent = (application as FilmsApplication).appComponent

    fun setActionBarTitle(@StringRes titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }

    fun showToast(@StringRes res: Int) {
        showToast(getString(res))
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** state 0 shows the progress dialog; any other state dismisses it. */
    open fun handleResponse(response: YPYResponse?, dialogManager: DialogManager?) {
        if (response?.getState() == 0) dialogManager?.showProgressDialog()
        else dialogManager?.dismissProgressDialog()
    }

    /**
     * A result with status ok hands its first model to [onSuccess] and its message to
     * [onSuccessMessage]; any other result goes to [onError], or shows its message.
     */
    fun <T> handleResult(
        result: YPYResult<T>?,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((String?) -> Unit)? = null,
        onSuccessMessage: ((String?) -> Unit)? = null
    ) {
        if (result != null && result.isResultOk()) {
            result.firstModel()?.let { onSuccess?.invoke(it) }
            onSuccessMessage?.invoke(result.getMsg())
        } else if (onError != null) {
            onError(result?.getMsg())
        } else {
            showToast(result?.getMsg() ?: getString(R.string.info_server_error))
        }
    }

    /** Hands the back end's update info on to [onUpdateModel] once it has come. */
    fun handleUpdateCheck(model: AppUpdateModel?, onUpdateModel: (AppUpdateModel) -> Unit) {
        model?.let(onUpdateModel)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (!onBackClick()) super.onBackPressed()
    }
}
