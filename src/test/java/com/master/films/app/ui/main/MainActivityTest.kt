/*
 * Exercises the main screen on a freshly built MainActivity per test. Bottom navigation selects
 * tabs, toolbar search filters the shown tab, and clicking rows pushes screens onto the tab
 * navigator. Back presses then unwind that stack. Every row check polls with waitUntil because
 * lists fill from back-end answers that arrive later.
 */
package com.master.films.app.ui.main

import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.master.films.app.R
import com.master.films.app.names
import com.master.films.app.ui.fragment.FragmentListSeasons
import com.master.films.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
    }

    /**
     * Finds a tab fragment's list by position whether or not it is shown. requireView throws if
     * that fragment has no view yet.
     */
    private fun tab(index: Int) = main.tabFragments[index].requireView().findViewById<RecyclerView>(R.id.mListItems)

    /**
     * Finds the list of the screen pushed over the tabs. It throws when the navigator has no
     * current fragment.
     */
    private fun top() = main.tabNavigator()!!.currentFragment()!!.requireView().findViewById<RecyclerView>(R.id.mListItems)

    /**
     * Takes a supplier so each poll looks the list up again, since the top fragment changes after
     * a click. Names must match in order.
     */
    private fun showsRows(list: () -> RecyclerView, vararg names: String) = waitUntil { list().names() == names.toList() }

    /**
     * names() measures and lays out the list first, so the row children exist before one is
     * clicked.
     */
    private fun click(list: RecyclerView, name: String) = list.getChildAt(list.names().indexOf(name)).performClick()

    @Test
    fun eachBottomNavigationItemShowsItsTabsRows() {
        // linkedMapOf keeps insertion order, so the tabs are visited in this order, ending on
        // home. The tab index for each item comes from currentTabIndex.
        val tabs = linkedMapOf(
            R.id.action_categories to listOf("Action", "Comedy", "Drama"),
            R.id.action_for_you to listOf("Summer Jokes", "Quiet River", "Iron Harbor"),
            R.id.action_featured to listOf("Night Train", "Quiet River", "Iron Harbor"),
            R.id.action_series to listOf("Harbor Lights"),
            R.id.action_home to listOf("Night Train", "Summer Jokes", "Iron Harbor")
        )
        for ((item, names) in tabs) {
            main.findViewById<BottomNavigationView>(R.id.mBottomNavMenu).selectedItemId = item
            showsRows({ tab(main.currentTabIndex()) }, *names.toTypedArray())
        }
    }

    @Test
    fun searchFromTheToolbarFiltersTheVisibleTab() {
        showsRows({ tab(0) }, "Night Train", "Summer Jokes", "Iron Harbor")
        // The options menu is reached through MainActivity's private field menu by reflection, so
        // renaming that field breaks this test.
        val menu = MainActivity::class.java.getDeclaredField("menu").apply { isAccessible = true }
        val item = (menu.get(main) as Menu).findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("iron", true)
        showsRows({ tab(0) }, "Iron Harbor")
    }

    @Test
    fun categoryOpensItsMoviesBackRestoresTheTabsAndBackAgainLeaves() {
        main.findViewById<BottomNavigationView>(R.id.mBottomNavMenu).selectedItemId = R.id.action_categories
        // Categories sit at tab index 1, as series sit at index 4 below.
        showsRows({ tab(1) }, "Action", "Comedy", "Drama")
        click(tab(1), "Action")
        showsRows({ top() }, "Night Train", "Iron Harbor")
        assertEquals("Action", main.supportActionBar!!.title)

        // The first back pops the category screen and switches from the container back to the
        // pager. The second back, with an empty stack, finishes the activity.
        main.onBackPressed()
        assertTrue(main.tabNavigator()!!.isBackStackEmpty())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mViewPager).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mLayoutContainer).visibility)

        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun seriesOpensSeasonsThenEpisodesAndBackPopsOneScreen() {
        main.findViewById<BottomNavigationView>(R.id.mBottomNavMenu).selectedItemId = R.id.action_series
        showsRows({ tab(4) }, "Harbor Lights")
        click(tab(4), "Harbor Lights")
        showsRows({ top() }, "Season 1", "Season 2")
        click(top(), "Season 2")
        showsRows({ top() }, "S2 Episode 1", "S2 Episode 2")

        main.onBackPressed()
        // One back from the episodes returns to the seasons, not to the tabs. The container stays
        // visible because the stack is not empty.
        assertTrue(main.tabNavigator()!!.currentFragment() is FragmentListSeasons)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mLayoutContainer).visibility)
    }
}
