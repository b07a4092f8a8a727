package com.master.films.app.ypylibs.fragment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** The screens opened over the tabs, as a stack: each new one hides the one below it. */
class FragmentNavigator(private val activity: AppCompatActivity) {

    private val stack = ArrayList<Pair<String, Fragment>>()
    private var initialTab: String? = null
    private val fragmentManager get() = activity.supportFragmentManager

    /** The tag that [currentTag] names while no screen is open. */
    fun setInitialTab(tag: String) {
        initialTab = tag
    }

    fun currentFragment(): Fragment? = stack.lastOrNull()?.second

    fun currentTag(): String? = stack.lastOrNull()?.first ?: initialTab

    /** Opens [className] in [containerId] over the current screen, which [parentTag] names. */
    fun replaceFragment(tag: String, containerId: Int, className: String, parentTag: String?, arguments: Bundle?) {
        val fragment = fragmentManager.fragmentFactory.instantiate(activity.classLoader, className)
        fragment.arguments = arguments
        val transaction = fragmentManager.beginTransaction()
        currentFragment()?.let { transaction.hide(it) }
        transaction.add(containerId, fragment, tag).commitNow()
        stack.add(tag to fragment)
    }

    fun isBackStackEmpty() = stack.isEmpty()

    /** Closes the top screen and shows the one below; false when none was open. */
    fun canGoBack(): Boolean {
        if (stack.isEmpty()) return false
        val transaction = fragmentManager.beginTransaction().remove(stack.removeAt(stack.lastIndex).second)
        currentFragment()?.let { transaction.show(it) }
        transaction.commitNow()
        return true
    }

    fun backStackSize() = stack.size

    fun fragments(): List<Fragment> = stack.map { it.second }
}
