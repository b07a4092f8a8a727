package com.master.films.app.ui.base

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.master.films.app.R
import com.master.films.app.ypylibs.fragment.FragmentNavigator
import com.master.films.app.ypylibs.fragment.TabFragment
import com.master.films.app.ypylibs.fragment.TabPagerAdapter
import com.master.films.app.ypylibs.search.ToolbarController
import lib.films.core.app.ui.base.BaseActivity
import lib.films.core.app.util.ads.AdsManager
import lib.films.core.app.util.ext.setupStatusBar

/**
 * A screen of tabs in the pager `mViewPager`, with a [FragmentNavigator] for the screens opened
 * over them and a [ToolbarController] for search.
 */
abstract class BaseTabActivity : BaseActivity() {

    val tabFragments = ArrayList<TabFragment>()
    private var navigator: FragmentNavigator? = null
    private var toolbarController: ToolbarController? = null
    private lateinit var viewPager: ViewPager

    abstract fun createPagerAdapter(): TabPagerAdapter

    open fun onTabSelected(position: Int) {}

    open fun onDestroyData() {}

    override fun initView() {
        super.initView()
        viewPager = findViewById(R.id.mViewPager)
        viewPager.adapter = createPagerAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onTabSelected(position)
        })
    }

    fun currentTabIndex() = viewPager.currentItem

    fun setNavigator(navigator: FragmentNavigator) {
        this.navigator = navigator
    }

    fun tabNavigator() = navigator

    /** The tag that the navigator names while only the tabs show. */
    fun initialTab() = "TAG_TABS"

    fun setToolbarHelper(controller: ToolbarController) {
        toolbarController = controller
    }

    fun toolbarHelper() = toolbarController

    /** Shows the action bar's logo. */
    fun setHomeDisplay(show: Boolean) {
        supportActionBar?.setDisplayShowHomeEnabled(show)
    }

    fun hideBrowseNavigation() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    fun applyStatusBar(color: Int) = setupStatusBar(color, false)

    fun homeIcon(): Drawable? = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)

    fun interstitialAd(): AdsManager? = getAdsManager()

    /** Opens a screen; every [adFrequency]th opening of one kind ([count]) shows the interstitial first. */
    fun pushScreen(count: Int, adFrequency: Int, open: () -> Unit) {
        val ad = interstitialAd()
        if (count % adFrequency == 0 && ad != null) ad.show(open) else open()
    }

    override fun onDestroy() {
        onDestroyData()
        super.onDestroy()
    }
}
