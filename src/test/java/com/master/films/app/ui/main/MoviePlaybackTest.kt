/*
 * Covers the movie detail screen and the path to an external player. A row click opens the detail,
 * and the play button shows a language dialog. The chosen language selects a link, which is
 * started as an intent for the player package, or the player's store page opens when that package
 * is missing. Helpers poll lists and take the latest dialog from ShadowDialog, so each step relies
 * on the previous dialog being the newest. The last two tests build model objects directly to
 * check language and link choice.
 */
package com.master.films.app.ui.main

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.master.films.app.R
import com.master.films.app.names
import com.master.films.app.ui.fragment.FragmentDetailMovie
import com.master.films.app.waitUntil
import com.master.films.app.ypylibs.utils.PackageUtils
import com.ypylibs.data.model.MovieLinkModel
import com.ypylibs.data.model.MovieModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoviePlaybackTest {

    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
    }

    /**
     * Registering the package name with the shadow package manager makes the player count as
     * installed. Tests that skip this take the store path.
     */
    private fun installPlayer() =
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.flix.mediaplayer" })

    private fun list(): RecyclerView {
        // A pushed screen wins over the current tab, so after each open the next lookup finds the
        // newly shown list.
        val fragment = main.tabNavigator()!!.currentFragment() ?: main.tabFragments[main.currentTabIndex()]
        return fragment.requireView().findViewById(R.id.mListItems)
    }

    private fun open(name: String) {
        // Waits for the row first because the list fills asynchronously. Clicking earlier would
        // find no matching child.
        waitUntil { name in list().names() }
        list().getChildAt(list().names().indexOf(name)).performClick()
    }

    /**
     * The cast fails the test if the newest dialog is not a MaterialDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** Opens the movie, plays it and picks [language] from the language dialog. */
    private fun play(movie: String, language: String) {
        open(movie)
        playShown(language)
    }

    /** Plays the movie that is shown in [language]. */
    private fun playShown(language: String) {
        main.findViewById<View>(R.id.mBtnPlay).performClick()
        val languages = dialog().getRecyclerView()
        // Also pins that Night Train offers exactly these two languages, in this order.
        assertEquals(listOf("English", "Spanish"), languages.itemTexts())
        languages.getChildAt(languages.itemTexts().indexOf(language)).performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
    }

    /**
     * Dialog rows exist only after measure and layout. The list gets 800 px of width and up to
     * 2000 px of height for this.
     */
    private fun RecyclerView.itemTexts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 800, 2000)
        return (0 until childCount).map { (getChildAt(it).findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title)).text.toString() }
    }

    private fun player(): Intent {
        // nextStartedActivity takes the next started intent off the queue, so a later call sees
        // the one after it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("com.flix.mediaplayer", intent.`package`)
        return intent
    }

    @Test
    fun detailShowsTheMovieAndItsFavouriteShowsInFavourites() {
        open("Night Train")
        assertEquals("A chase across the country by rail.", main.findViewById<TextView>(R.id.mTvDescription).text)
        main.findViewById<View>(R.id.mBtnFavorite).performClick()
        assertEquals("Remove from favorites", main.findViewById<TextView>(R.id.mBtnFavorite).text)

        main.openFavorites()
        waitUntil { list().names() == listOf("Night Train") }
    }

    @Test
    fun shareItemSharesTheMovie() {
        open("Night Train")
        val menu = MainActivity::class.java.getDeclaredField("menu").apply { isAccessible = true }.get(main) as Menu
        main.onOptionsItemSelected(menu.findItem(R.id.action_share))
        val chooser = shadowOf(main).nextStartedActivity
        // The share goes through a chooser. Its wrapped EXTRA_INTENT carries the title, the
        // description and a store link, joined by newlines.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals("Night Train\nA chase across the country by rail.\nShared from Films: " +
            "https://play.google.com/store/apps/details?id=com.master.films.app", text)
    }

    @Test
    fun aPlainLinkPlaysAtOnceWithoutAds() {
        installPlayer()
        assertTrue(PackageUtils.shouldShowAds(main))
        // Ads are expected on by default. Storing show_ads as false lets the English link start
        // the player at once.
        main.sharePrefStorage.put("show_ads", false)
        play("Night Train", "English")
        val intent = player()
        assertEquals("https://media.films-app.example/v/night-train-en.mp4", intent.dataString)
        assertEquals("Night Train", intent.getStringExtra("title"))
    }

    @Test
    fun aLinkThatNeedsDecryptingPlaysItsResolvedLinkAndCountsTheViewEachTime() {
        installPlayer()
        play("Night Train", "Spanish")
        // Spanish needs its link resolved first. The test waits for the view-count result, which
        // is 1 after the first play.
        waitUntil { main.openMovieViewModel.updateViewResult().value != null }
        assertEquals(1, main.openMovieViewModel.updateViewResult().value!!.firstModel())
        val intent = player()
        assertEquals("https://media.films-app.example/v/night-train-es.mp4", intent.dataString)
        // The resolved download link travels as the link_download extra, separate from the play
        // URL in the data.
        assertEquals("https://media.films-app.example/d/night-train-es.mp4", intent.getStringExtra("link_download"))

        playShown("Spanish")
        // A second play counts again, giving 2, and resolves to the same URL.
        waitUntil { main.openMovieViewModel.updateViewResult().value!!.firstModel() == 2 }
        assertEquals("https://media.films-app.example/v/night-train-es.mp4", player().dataString)
    }

    @Test
    fun withoutThePlayerItsStorePageOpens() {
        play("Night Train", "English")
        // Without the player package, a toast asks for it and the store page for that package
        // opens instead.
        assertEquals("Please install the media player", ShadowToast.getTextOfLatestToast())
        assertEquals("https://play.google.com/store/apps/details?id=com.flix.mediaplayer",
            shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun anEpisodeWithoutItsLinkTellsSo() {
        installPlayer()
        main.findViewById<BottomNavigationView>(R.id.mBottomNavMenu).selectedItemId = R.id.action_series
        open("Harbor Lights")
        open("Season 2")
        open("S2 Episode 2")
        // The episode opens straight into a dialog. Confirming it starts nothing and only shows
        // the unavailable toast.
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("This link is not available", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun theLanguageListHasEachUsableLanguageOnce() {
        // Four links are given: es with "a", en with both strings empty, es with "b", and fr with
        // only its third argument set. The expected list is Spanish, French. English is dropped
        // for having no usable string, the second es adds nothing, and first-seen order is kept.
        val links = listOf(MovieLinkModel("es", "a", "", false), MovieLinkModel("en", "", "", false),
            MovieLinkModel("es", "b", "", false), MovieLinkModel("fr", "", "c", false))
        main.showLanguageDialog(MovieModel(1, "m", "", false, links))
        assertEquals(listOf("Spanish", "French"), dialog().getRecyclerView().itemTexts())
    }

    @Test
    fun theLinkChosenIsTheFirstUsableOneInThatLanguage() {
        val empty = MovieLinkModel("es", "", "", false)
        val usable = MovieLinkModel("es", "", "https://d", false)
        // getLinkModel("es") is expected to skip the empty es link and return the one with a
        // download link. "en" has no link at all and gives null.
        val movie = MovieModel(1, "m", "", false, listOf(empty, usable))
        assertEquals("https://d", movie.getLinkModel("es")!!.getLinkDownload())
        assertNull(movie.getLinkModel("en"))
    }
}
