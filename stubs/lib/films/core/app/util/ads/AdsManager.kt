// Stand-in for the ad networks (banner, interstitial and splash ads): it loads nothing and, asked
// to show an ad, goes straight on to its callback.
package lib.films.core.app.util.ads

import android.app.Activity
import android.view.ViewGroup

class AdsManager {

    fun loadBanner(container: ViewGroup, isBottom: Boolean) {}

    fun showAd(isSplash: Boolean, onDone: () -> Unit) = onDone()

    fun show(onDone: () -> Unit) = onDone()

    class Factory {
        fun create(
            activity: Activity, adType: String, bannerId: String, interstitialId: String,
            applicationId: String?, testDevice: String
        ) = AdsManager()
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
