/*
 * Tests the splash screen's start-up checks. With an installed version code lower than the one the
 * back end reports, an update dialog appears that back cannot close; its positive button opens the
 * store and finishes the splash. With no active network, a toast appears and main opens. The last
 * test checks AppUpdateModel's rule directly.
 */
package com.master.films.app.ui.splash

import android.content.Context
import android.net.ConnectivityManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.waitUntil
import com.ypylibs.data.model.AppUpdateModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aNewerVersionAsksToUpdateUntilAnsweredAndAcceptOpensTheStore() {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // The package is reinstalled with version code 0 through the shadow package manager, so
        // the splash reads 0 as the installed version.
        info.versionCode = 0
        shadowOf(context.packageManager).installPackage(info)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // A back press must leave the dialog showing, so the user has to answer it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()

        assertEquals("https://play.google.com/store/apps/details?id=com.master.films.app",
            shadowOf(splash).nextStartedActivity.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineStartTellsSoAndOpensMain() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is what the splash treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.isFinishing }

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun updateIsNeededOnlyForThisPackageAtANewerVersion() {
        // With latest version 3 and installed 2, an update is needed only for the same package.
        // Once installed is also 3, none is needed.
        val model = AppUpdateModel("com.master.films.app", 3, "link")
        model.setInstalledVersionCode(2)
        assertTrue(model.isNeedUpdateApp("com.master.films.app"))
        assertFalse(model.isNeedUpdateApp("com.other.app"))
        model.setInstalledVersionCode(3)
        assertFalse(model.isNeedUpdateApp("com.master.films.app"))
    }
}
