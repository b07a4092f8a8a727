/*
 * Drives a cold start end to end. The splash activity is built from a launcher intent, and the
 * test waits until it finishes. The main activity is then built from the intent the splash
 * started, and the test waits until the first tab's list has rows. A screenshot goes to
 * target/screens after each stage.
 */
package com.master.films.app

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.master.films.app.ui.main.MainActivity
import com.master.films.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app as a device does, from the launcher intent, and saves each screen reached. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherOpensSplashThenMainWithItsFirstTab() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.master.films.app")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().visible().get()
        saveScreen(splash, "1-splash")
        // The splash finishes on its own once its work lands. waitUntil gives up after 500 rounds
        // of 10 ms looper time plus a 10 ms sleep.
        waitUntil { splash.isFinishing }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Building from next rather than a fresh intent keeps whatever extras the splash put on
        // it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        val list = main.tabFragments[0].requireView().findViewById<RecyclerView>(R.id.mListItems)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("Night Train", "Summer Jokes", "Iron Harbor"), list.names())
        saveScreen(main, "2-main")
    }
}
