package com.master.films.app.ypylibs.fragment

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/** The pager's tabs; every tab stays created, so each one can take a search. */
class TabPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<TabFragment>, viewPager: ViewPager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    init {
        viewPager.offscreenPageLimit = fragments.size
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
