/*
 * Runs the main screen: five tab pages in a view pager driven by a bottom navigation bar, plus a
 * browse mode in which favorites, movie details, genre lists, series seasons and season episodes
 * are swapped into a separate container through the tab navigator. The open methods switch to
 * browse mode, set which options-menu items show, and push a fragment whose arguments carry the
 * entity and a ConfigureModel. Back handling checks the navigator's back stack and returns to the
 * tabs once it has no entries left. Playback runs from the language dialog to the player dialog to
 * loadMovieLink, which either plays the link directly or asks OpenMovieViewModel to decrypt it and
 * continues when the result is observed.
 */
package com.master.films.app.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.master.films.app.R
import com.master.films.app.di.component.MainComponent
import com.master.films.app.ui.base.BaseTabActivity
import com.master.films.app.ui.chathome.ChatHomeActivity
import com.master.films.app.ui.fragment.FragmentDetailMovie
import com.master.films.app.ui.fragment.FragmentListEpisodes
import com.master.films.app.ui.fragment.FragmentListMovies
import com.master.films.app.ui.fragment.FragmentListSeasons
import com.master.films.app.ui.fragment.FragmentTabCategories
import com.master.films.app.ui.fragment.FragmentTabSeries
import com.master.films.app.ui.setting.SettingActivity
import com.master.films.app.ui.signin.SignInActivity
import com.master.films.app.viewmodel.OpenMovieViewModel
import com.master.films.app.ypylibs.dialog.DialogManager
import com.master.films.app.ypylibs.factory.ViewModelFactory
import com.master.films.app.ypylibs.fragment.FragmentNavigator
import com.master.films.app.ypylibs.fragment.TabFragment
import com.master.films.app.ypylibs.fragment.TabPagerAdapter
import com.master.films.app.ypylibs.fragment.configure.ConfigureModel
import com.master.films.app.ypylibs.search.SearchListener
import com.master.films.app.ypylibs.search.ToolbarController
import com.master.films.app.ypylibs.utils.IntentUtils
import com.master.films.app.ypylibs.utils.PackageUtils
import com.ypylibs.core.cache.CacheManager
import com.ypylibs.core.storage.SharedPrefStorage
import com.ypylibs.core.utils.log.Logger
import com.ypylibs.data.model.GenreModel
import com.ypylibs.data.model.MovieLinkModel
import com.ypylibs.data.model.MovieModel
import com.ypylibs.data.model.SeasonModel
import com.ypylibs.data.model.SeriesModel
import com.ypylibs.domain.entity.BaseEntity
import com.afollestad.materialdialogs.list.listItems
import com.codemybrainsout.ratingdialog.RatingDialog
import kotlinx.android.synthetic.main.activity_main.*
import javax.inject.Inject

/**
 * Registers itself as the bottom navigation listener in initView and as a click listener, routing
 * both through the methods below.
 */
class MainActivity : BaseTabActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener {

    @Inject
    lateinit var mainComponent: MainComponent
    @Inject
    lateinit var cacheManager: CacheManager
    @Inject
    lateinit var viewModeFactory: ViewModelFactory
    @Inject
    lateinit var dialogManager: DialogManager
    @Inject
    lateinit var sharePrefStorage: SharedPrefStorage

    /**
     * Page references are kept so that navigation items can find their page with
     * tabFragments.indexOf and refreshFragments can reach the movie lists.
     */
    private lateinit var mFragmentTabCategories: FragmentTabCategories
    private lateinit var mFragmentTabPremieres: FragmentListMovies
    private lateinit var mFragmentTabForYou: FragmentListMovies
    private lateinit var mFragmentTabFeatured: FragmentListMovies
    private lateinit var mFragmentTabSeries: FragmentTabSeries

    /**
     * Each counter is pre-incremented each time its screen is opened and passed to pushScreen;
     * nothing in this class lowers them.
     */
    private var detailMovieCount: Int = 0
    private var genreCount: Int = 0
    private var seriesCount: Int = 0
    private var seasonCount: Int = 0

    @Inject
    lateinit var openMovieViewModel: OpenMovieViewModel
    /**
     * Set in loadMovieLink, given decrypted links by the movieLinkResult observer, and read by
     * showAdAndPlay when the player starts.
     */
    private var selectedLinkModel: MovieLinkModel? = null
    /**
     * Sent to updateViewCount after a successful decryption; loadMovieLink sets it to 0 for
     * episodes, which skips the count.
     */
    private var movieId: Long = 0
    /**
     * Holds the options menu from onCreateOptionsMenu; until then it is null, and the null-safe
     * visibility calls have no effect.
     */
    private var menu: Menu? = null
    /**
     * Passed to the player as the "title" extra and set to "" when the movie has no name.
     */
    private var movieTitle: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getAdsContainer(): RelativeLayout {
        return mLayoutAds
    }

    override fun initViewModel() {
        super.initViewModel()
        // ViewModelProvider hands back the instance kept for this activity and uses the factory
        // only the first time, which replaces the injected instance.
        openMovieViewModel = ViewModelProvider(
            this,
            viewModeFactory
        ).get(OpenMovieViewModel::class.java)
        // The view-count result is only logged; a failure does not affect playback.
        openMovieViewModel.updateViewResult().observe(this, Observer {
            Logger.debug("DCM", "=======>updateViewCount={$movieId}==>result msg=${it?.getMsg()}")
        })
        openMovieViewModel.movieLinkResult()
            .observe(this, Observer {
                // On success the decrypted play and download links are copied onto the selected
                // link before playing, and a view is counted only for a positive movieId. On
                // failure the server message is shown, or a generic error if there is none.
                handleResult(
                    it,
                    { result ->
                        if (movieId > 0) {
                            openMovieViewModel.updateViewCount(movieId)
                        }
                        selectedLinkModel?.setLinkDownload(result.getLinkDownload())
                        selectedLinkModel?.setLinkPlay(result.getLinkPlay())
                        showAdAndPlay()
                    },
                    { msg ->
                        showToast(msg = msg ?: getString(R.string.info_server_error))
                    }
                )
            })
        openMovieViewModel.loadingState().observe(this, Observer {
            // 0: loading, 1 and 2: finished
            when (it.getState()) {
                0 -> {
                    dialogManager.showProgressDialog(R.string.info_process_loading)
                }
                // Any other state value leaves the progress dialog unchanged.
                1, 2 -> {
                    dialogManager.dismissProgressDialog()
                }
            }
        })
    }

    override fun initView() {
        // The activity-scoped component is built from the app component and injects this activity
        // before super.initView(), so the injected fields are set before the base setup runs.
        val builder = appComponent().mainComponentBuilder()
        builder.activity(this)
        mainComponent = builder.build()
        mainComponent.inject(this)
        super.initView()
        setupActionBar()
        setHomeDisplay(true)
        setNavigator(FragmentNavigator(this))
        // This must come after setNavigator, because the non-null assertion throws if no navigator
        // is available.
        tabNavigator()!!.setInitialTab(initialTab())
        mBottomNavMenu.setOnNavigationItemSelectedListener(this)
        // Chat stays hidden at start, and setBrowseMode hides it again in both modes.
        mBtnChat.visibility = View.GONE
        setupSearchView()
        showRatingDialog()
    }

    private fun setupSearchView() {
        setToolbarHelper(ToolbarController(this))
        toolbarHelper()?.setIconColor(
            ContextCompat.getColor(
                this,
                R.color.icon_action_bar_color
            )
        )
        toolbarHelper()?.setHint(getString(R.string.title_search))
        // Opening search sends an empty query with isChanged true. Typing forwards only non-empty
        // text, while a submit forwards any text, including empty text.
        toolbarHelper()?.setSearchListener(object : SearchListener {
            override fun onOpen() {
                submitSearch("", true)
            }

            override fun onQuery(query: String) {
                if (query.isNotEmpty()) {
                    submitSearch(query, false)
                }
            }

            override fun onSubmit(query: String) {
                submitSearch(query, false)
            }
        })
    }

    /**
     * Sends the query to the navigator's current fragment when it is a TabFragment. Otherwise it
     * goes to the pager's current page: with no browse fragment and the pager on index 4, the page
     * at tabFragments[4] receives it.
     */
    fun submitSearch(query: String, isChanged: Boolean) {
        val fragment = tabNavigator()?.currentFragment()
        if (fragment != null && fragment is TabFragment) {
            fragment.search(query, isChanged)
        } else {
            val tabIndex = mViewPager?.currentItem
            // A null or negative pager index drops the query.
            if (tabIndex != null && tabIndex >= 0) {
                val tabFragment = tabFragments[tabIndex]
                tabFragment.search(query, isChanged)
            }
        }
    }

    private fun setupActionBar() {
        hideBrowseNavigation()
        applyStatusBar(ContextCompat.getColor(this, R.color.tab_background_color))
        setActionBarTitle(R.string.app_name)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setIcon(R.drawable.ic_logo_24dp)
    }

    /**
     * Builds the pages in the order premieres, categories, for you, featured, series. Each page is
     * created by the fragment manager's FragmentFactory and gets its own Bundle holding a
     * ConfigureModel under "configure_model". A page's index is its position in tabFragments,
     * which bottom navigation looks up by reference rather than by menu position.
     */
    override fun createPagerAdapter(): TabPagerAdapter {
        var bundle = Bundle()
        bundle.putParcelable(
            "configure_model", ConfigureModel.create(1).apply {
                setFlagA(true)
                setFlagB(true)
                setFlagC(0)
            }.build()
        )
        mFragmentTabPremieres = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            FragmentListMovies::class.java.name
        ) as FragmentListMovies
        mFragmentTabPremieres.arguments = bundle
        tabFragments.add(mFragmentTabPremieres)

        // A fresh Bundle per page keeps pages from sharing one arguments object.
        bundle = Bundle()
        bundle.putParcelable(
            "configure_model", ConfigureModel.create(3).apply {
                setFlagA(true)
                setFlagB(true)
            }.build()
        )
        mFragmentTabCategories = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            FragmentTabCategories::class.java.name
        ) as FragmentTabCategories
        mFragmentTabCategories.arguments = bundle
        tabFragments.add(mFragmentTabCategories)

        bundle = Bundle()
        bundle.putParcelable(
            "configure_model", ConfigureModel.create(4).apply {
                setFlagA(true)
                setFlagC(0)
                setFlagB(true)
            }.build()
        )
        mFragmentTabForYou = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            FragmentListMovies::class.java.name
        ) as FragmentListMovies
        mFragmentTabForYou.arguments = bundle
        tabFragments.add(mFragmentTabForYou)

        bundle = Bundle()
        bundle.putParcelable(
            "configure_model", ConfigureModel.create(5).apply {
                setFlagA(true)
                setFlagC(0)
                setFlagB(true)
            }.build()
        )
        mFragmentTabFeatured = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            FragmentListMovies::class.java.name
        ) as FragmentListMovies
        mFragmentTabFeatured.arguments = bundle
        tabFragments.add(mFragmentTabFeatured)

        bundle = Bundle()
        bundle.putParcelable(
            "configure_model", ConfigureModel.create(9).apply {
                setFlagA(true)
                setFlagC(0)
                setFlagB(true)
            }.build()
        )
        mFragmentTabSeries = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            FragmentTabSeries::class.java.name
        ) as FragmentTabSeries
        mFragmentTabSeries.arguments = bundle
        tabFragments.add(mFragmentTabSeries)

        return TabPagerAdapter(supportFragmentManager, tabFragments, mViewPager)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Search is hidden only on the categories page and shown for every other item.
        menu?.findItem(R.id.action_search)?.isVisible = (item.itemId != R.id.action_categories)
        when (item.itemId) {
            R.id.action_home -> {
                mViewPager.currentItem = tabFragments.indexOf(mFragmentTabPremieres)
            }
            R.id.action_for_you -> {
                mViewPager.currentItem = tabFragments.indexOf(mFragmentTabForYou)
            }
            R.id.action_featured -> {
                mViewPager.currentItem = tabFragments.indexOf(mFragmentTabFeatured)
            }
            R.id.action_series -> {
                mViewPager.currentItem = tabFragments.indexOf(mFragmentTabSeries)
            }
            R.id.action_categories -> {
                mViewPager.currentItem = tabFragments.indexOf(mFragmentTabCategories)
            }
            else -> {
            }
        }
        // Returning true lets the bottom bar show the tapped item as selected.
        return true
    }

    override fun onTabSelected(position: Int) {
        // Switching pages closes any open search and re-expands the app bar, so the new page
        // starts with the full toolbar.
        toolbarHelper()?.collapse()
        mAppBar.setExpanded(true)
        // currentTabIndex() can be negative, in which case no page is told it is shown.
        if (currentTabIndex() >= 0) {
            tabFragments[currentTabIndex()].onTabShown()
        }
    }

    override fun onBackClick(): Boolean {
        // With an empty navigator back stack, the back press is left to the activity, which closes.
        if (tabNavigator()?.isBackStackEmpty() == true) {
            return false
        }
        // A non-empty stack is handled by handleNavigationBack, and its boolean is passed back
        // unchanged.
        return handleNavigationBack()
    }

    override fun onDestroyData() {
        super.onDestroyData()
        // The shared cache is cleared after the base teardown finishes.
        cacheManager.clear()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBtnChat -> {
                // A logged-in user goes to chat home and anyone else to sign-in; either way this
                // activity finishes after starting the new one.
                val intent = if (sharePrefStorage.isLoggedIn()) {
                    Intent(this, ChatHomeActivity::class.java)
                } else {
                    Intent(this, SignInActivity::class.java)
                }
                startActivity(intent)
                finish()
            }
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        try {
            // The menu is stored before search is attached so that later visibility changes can
            // reach it. If the menu is null, menu!! throws inside the try, and the method falls
            // back to super.
            menuInflater.inflate(R.menu.main_menu, menu)
            this.menu = menu
            toolbarHelper()?.attachSearch(menu!!, R.id.action_search)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_setting -> {
                startActivity(Intent(this, SettingActivity::class.java))
                return true
            }
            R.id.action_favorite -> {
                openFavorites()
                return true
            }
            // Share acts only when a movie detail fragment is current. This branch does not return
            // true, so it falls through to super.
            R.id.action_share -> {
                val fragment = tabNavigator()?.currentFragment()
                if (fragment is FragmentDetailMovie) {
                    fragment.share()
                }
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns false when the navigator cannot go back. While entries remain, it stays in browse
     * mode and shows the favorite item unless the favorites screen is on top. With an empty stack,
     * it restores tab mode: favorite shown, share hidden, search shown unless the pager is on the
     * categories page.
     */
    private fun handleNavigationBack(): Boolean {
        if (tabNavigator()?.canGoBack() == true) {
            if (tabNavigator()!!.backStackSize() > 0) {
                val tag = tabNavigator()?.currentTag()
                menu?.findItem(R.id.action_favorite)?.isVisible =
                    tag != "TAG_FRAGMENT_FAVORITE"
                return true
            }
            menu?.findItem(R.id.action_favorite)?.isVisible = true
            menu?.findItem(R.id.action_share)?.isVisible = false
            menu?.findItem(R.id.action_search)?.isVisible =
                (mViewPager?.currentItem != tabFragments.indexOf(mFragmentTabCategories))
            setBrowseMode(false)
            return true
        }
        return false
    }

    /**
     * true shows the container with an up arrow from homeIcon() and hides the pager and bottom
     * bar. false reverses this and puts back the logo and the home title. The app bar is expanded
     * in both cases.
     */
    private fun setBrowseMode(state: Boolean) {
        mLayoutContainer.visibility = if (state) View.VISIBLE else View.GONE
        mBottomNavMenu.visibility = if (state) View.GONE else View.VISIBLE
        mBtnChat.visibility = View.GONE
        mViewPager.visibility = if (state) View.GONE else View.VISIBLE
        supportActionBar?.setDisplayHomeAsUpEnabled(state)
        supportActionBar?.setHomeButtonEnabled(state)
        supportActionBar?.setDisplayUseLogoEnabled(!state)
        mAppBar.setExpanded(true)
        if (state) {
            supportActionBar?.setHomeAsUpIndicator(homeIcon())
            supportActionBar?.setIcon(null)
        } else {
            supportActionBar?.setIcon(R.drawable.ic_logo_24dp)
            setActionBarTitle(R.string.title_home_screen)
        }
    }

    /**
     * The current fragment's tag becomes both the parentTag and the ConfigureModel tag, linking
     * favorites to the screen it was opened from. Favorite and search stay hidden while favorites
     * is showing.
     */
    fun openFavorites() {
        setActionBarTitle(R.string.title_favorite)
        setBrowseMode(true)
        val currentTag = tabNavigator()?.currentTag()
        val bundle = Bundle()
        bundle.putParcelable(
            "configure_model", ConfigureModel.createFavorite(7).apply {
                setTitle(getString(R.string.title_favorite))
                setTag(currentTag)
            }.build()
        )
        menu?.findItem(R.id.action_favorite)?.setVisible(false)
        menu?.findItem(R.id.action_search)?.setVisible(false)
        tabNavigator()?.replaceFragment(
            "TAG_FRAGMENT_FAVORITE",
            R.id.mLayoutContainer,
            FragmentListMovies::class.java.name,
            parentTag = currentTag,
            arguments = bundle
        )
    }

    fun openMovieDetail(movie: MovieModel) {
        // The pre-increment makes the first detail screen pass 1, the second 2, and so on. The
        // lambda is handed to pushScreen, which decides when the fragment is opened.
        val backStackIndex = ++detailMovieCount
        pushScreen(backStackIndex, 3) {
            // A detail screen allows share but hides search and favorite, the reverse of the
            // genre, series and season screens below.
            menu?.findItem(R.id.action_share)?.setVisible(true)
            menu?.findItem(R.id.action_search)?.setVisible(false)
            menu?.findItem(R.id.action_favorite)?.setVisible(false)
            openFragmentFor(
                entity = movie,
                tab = 8,
                id = "TAG_FRAGMENT_DETAIL_MOVIE",
                name = FragmentDetailMovie::class.java.name
            )
        }

    }

    fun shareMovie(movie: MovieModel) {
        // A null share string becomes "" and is ignored, so nothing is shared.
        val shareStr = movie.getShareStr() ?: ""
        if (!TextUtils.isEmpty(shareStr)) {
            shareText(shareStr)
        }
    }

    /**
     * Same pattern as openMovieDetail, with its own counter, and with favorite and search visible
     * on the list screen.
     */
    fun openGenreCategory(genre: GenreModel) {
        val backStackIndex = ++genreCount
        pushScreen(backStackIndex, 3) {
            menu?.findItem(R.id.action_favorite)?.setVisible(true)
            menu?.findItem(R.id.action_search)?.setVisible(true)
            openFragmentFor(
                entity = genre,
                tab = 6,
                id = "TAG_FRAGMENT_DETAIL_CATEGORY",
                name = FragmentListMovies::class.java.name
            )
        }
    }

    /**
     * Opens the seasons list for a series, using seriesCount as the back-stack index passed to
     * pushScreen.
     */
    fun openSeriesSeasons(series: SeriesModel) {
        val backStackIndex = ++seriesCount
        pushScreen(backStackIndex, 3) {
            menu?.findItem(R.id.action_favorite)?.setVisible(true)
            menu?.findItem(R.id.action_search)?.setVisible(true)
            openFragmentFor(
                entity = series,
                tab = 10,
                id = "TAG_FRAGMENT_LIST_SEASONS",
                name = FragmentListSeasons::class.java.name
            )
        }
    }

    /**
     * Opens the episodes list for a season, using seasonCount as the back-stack index passed to
     * pushScreen.
     */
    fun openSeasonEpisodes(season: SeasonModel) {
        val backStackIndex = ++seasonCount
        pushScreen(backStackIndex, 3) {
            menu?.findItem(R.id.action_favorite)?.setVisible(true)
            menu?.findItem(R.id.action_search)?.setVisible(true)
            openFragmentFor(
                entity = season,
                tab = 11,
                id = "TAG_FRAGMENT_LIST_EPISODES",
                name = FragmentListEpisodes::class.java.name
            )
        }
    }

    /**
     * Shared by the four open methods. It sets the title, enters browse mode, and replaces the
     * container fragment with name under id. The entity travels under "model", and the previous
     * top tag is recorded as the parent.
     */
    private fun openFragmentFor(
        entity: BaseEntity,
        tab: Int, id: String, name: String
    ) {
        var title = entity.getName()
        // An entity without a name uses the app name in the action bar and an empty title in
        // ConfigureModel.
        if (title == null) {
            title = getString(R.string.app_name)
        }
        setActionBarTitle(title)
        setBrowseMode(true)
        val curTag = tabNavigator()?.currentTag()
        val bundle = Bundle()
        // The cast throws ClassCastException for an entity that is not Parcelable.
        bundle.putParcelable("model", entity as Parcelable)
        bundle.putParcelable(
            "configure_model", ConfigureModel.createDetail(tab).apply {
                setTitle(entity.getName() ?: "")
                setFlagC(0)
                setTag(curTag)
            }.build()
        )
        tabNavigator()?.replaceFragment(
            id,
            R.id.mLayoutContainer,
            name,
            parentTag = curTag,
            arguments = bundle
        )
    }

    /**
     * On confirm it plays only if the external player package is installed. Otherwise it shows a
     * toast and opens that package's store page, built by formatting the package id into the store
     * URL.
     */
    private fun showPlayerDialog(movie: MovieModel, lan: String) {
        val notes = getString(R.string.info_intro_player)
        dialogManager.showConfirmDialog(
            titleRes = R.string.title_select_player,
            positiveRes = R.string.title_play,
            negativeRes = R.string.title_back,
            msg = notes,
            onPositiveButton = {
                val appName = "com.flix.mediaplayer"
                if (PackageUtils.isAppInstalled(this, appName)) {
                    loadMovieLink(movie, lan)
                } else {
                    showToast(R.string.info_install_app_player)
                    val playStoreUrl = String.format(
                        "https://play.google.com/store/apps/details?id=%s",
                        appName
                    )
                    IntentUtils.openUrl(this, playStoreUrl)
                }
            }
        )
    }

    fun showLanguageDialog(movie: MovieModel) {
        // Episodes skip language selection and go straight to the player dialog with a fixed
        // language code.
        if (movie.isEpisode()) {
            showPlayerDialog(movie, "la")
            return
        }
        // keys and valsCode are filled together, so a dialog position indexes both, on the
        // assumption that arrays_lans and arrays_lan_code line up by index.
        val keys: MutableList<String> = arrayListOf()
        val valsCode: MutableList<String> = arrayListOf()
        val arrayKeys = resources.getStringArray(R.array.arrays_lans)
        val arrayValsCode = resources.getStringArray(R.array.arrays_lan_code)
        val totalLansPlay = movie.getMovieLinks()?.size ?: 0
        // The link count is capped at the label count, and the dialog opens only when the movie
        // has at least one link.
        val totalLansSize = if (totalLansPlay > arrayKeys.size) arrayKeys.size else totalLansPlay
        if (totalLansSize > 0) {
            val lanTotal = arrayValsCode.size
            // Only links with a usable play or download URL count, and each language code is added
            // once. For example, links coded a, a, b (all usable) give two entries: the labels for
            // a and b.
            movie.getMovieLinks()!!.forEach { link ->
                if (link.isLinkPlayOk() || link.isLinkDownloadOk()) {
                    for (i in 0 until lanTotal) {
                        if (link.getLan() == arrayValsCode[i] &&
                            !valsCode.contains(arrayValsCode[i])
                        ) {
                            keys.add(arrayKeys[i])
                            valsCode.add(arrayValsCode[i])
                            break
                        }
                    }
                }
            }
            val dialog = dialogManager.createListDialog(
                R.string.title_select_language,
                R.string.title_cancel
            )
            // The position is the same in keys and valsCode, so the chosen label maps back to its
            // language code.
            dialog.listItems(null, keys, null, false) { result, position, _ ->
                result.dismiss()
                showPlayerDialog(movie, valsCode[position])
            }
            dialog.show()
        }
    }

    /**
     * Built and shown on every initView call. The rating library receives the threshold, session
     * count, colors, texts and this app's store URL. Feedback from the form is sent as an email
     * titled with the contact string and app name.
     */
    fun showRatingDialog() {
        val storeUrl = String.format(
            "https://play.google.com/store/apps/details?id=%s",
            packageName
        )

        val builder = RatingDialog.Builder(this)
        builder.threshold(5.0f)
        builder.session(3)
        builder.title(getString(R.string.rating_dialog_experience))
        builder.titleTextColor(R.color.dialog_color_text)
        builder.positiveButtonText(getString(R.string.rating_dialog_maybe_later))
        builder.negativeButtonText(getString(R.string.rating_dialog_never))
        builder.positiveButtonBackgroundColor(R.color.dialog_bg_color)
        builder.icon(ContextCompat.getDrawable(this, R.drawable.ic_review))
        builder.positiveButtonTextColor(R.color.dialog_color_accent)
        builder.negativeButtonTextColor(R.color.dialog_color_secondary_text)
        builder.formTitle(getString(R.string.rating_dialog_feedback_title))
        builder.formHint(getString(R.string.rating_dialog_suggestions))
        builder.formSubmitText(getString(R.string.rating_dialog_submit))
        builder.formCancelText(getString(R.string.rating_dialog_cancel))
        builder.feedbackTextColor(R.color.dialog_color_text)
        builder.ratingBarColor(R.color.dialog_rating_color)
        builder.playstoreUrl(storeUrl)
        builder.onRatingBarFormSumbit { message ->
            val emailTitle =
                "${getString(R.string.title_contact_us)} - ${getString(R.string.app_name)}"
            IntentUtils.sendEmail(
                this@MainActivity,
                "feedback@films-app.example",
                emailTitle,
                message
            )
        }
        builder.build().show()
    }

    /**
     * Sends the updated movie to the three movie-list tabs and to every FragmentListMovies held by
     * the navigator. Any exception is printed rather than thrown, including a lateinit page read
     * before createPagerAdapter has run.
     */
    fun refreshFragments(movie: MovieModel) {
        try {
            mFragmentTabPremieres.refresh(movie)
            mFragmentTabForYou.refresh(movie)
            mFragmentTabFeatured.refresh(movie)
            val fragments = tabNavigator()?.fragments()
            fragments?.let {
                if (it.isNotEmpty()) {
                    for (i in it) {
                        val fragment = (i as? FragmentListMovies)
                        fragment?.refresh(movie)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a second line after the shared text, built from info_content_share with the app name
     * and this app's store URL.
     */
    private fun shareText(shareStr: String) {
        if (!TextUtils.isEmpty(shareStr)) {
            val info = getString(R.string.info_content_share)
            val appName = getString(R.string.app_name)
            val playStoreUrl = String.format(
                "https://play.google.com/store/apps/details?id=%s",
                packageName
            )
            IntentUtils.shareText(this, "$shareStr\n${String.format(info, appName, playStoreUrl)}")
        }
    }

    /**
     * A language with no link shows a link error. A link needing decryption is sent to the
     * ViewModel, and the movieLinkResult observer continues with showAdAndPlay. Any other link
     * plays at once.
     */
    private fun loadMovieLink(movie: MovieModel, lan: String) {
        selectedLinkModel = movie.getLinkModel(lan)
        movieTitle = movie.getName() ?: ""
        selectedLinkModel?.let {
            if (it.isNeedDecrypt()) {
                movieId = if (movie.isEpisode()) 0 else movie.getId()
                openMovieViewModel.decryptLink(it)
            } else {
                showAdAndPlay()
            }
        } ?: run {
            showToast(R.string.info_link_error)
        }
    }

    private fun showAdAndPlay() {
        // When ads apply, the player is started from the interstitial's completion callback rather
        // than straight away.
        if (PackageUtils.shouldShowAds(this)) {
            interstitialAd()?.show {
                launchPlayer(this.selectedLinkModel)
            }
        } else {
            launchPlayer(this.selectedLinkModel)
        }
    }

    private fun launchPlayer(linkModel: MovieLinkModel?) {
        val linkPlay = linkModel?.getLinkPlay() ?: ""
        val linkDownload = linkModel?.getLinkDownload() ?: ""
        if (linkPlay.isNotEmpty() || linkDownload.isNotEmpty()) {
            val finalUrl = if (linkPlay.isNotEmpty()) linkPlay else linkDownload
            Logger.debug("DCM", "============>finalLinkPlay=$finalUrl")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.flix.mediaplayer")
            intent.putExtra("title", movieTitle)
            intent.setDataAndType(Uri.parse(finalUrl), "video/*")
            if (linkDownload.isNotEmpty())
                intent.putExtra("link_download", linkDownload)
            startActivity(intent)
        } else {
            showToast(R.string.info_link_error)
        }
    }
}
