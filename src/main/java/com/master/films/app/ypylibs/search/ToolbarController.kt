/*
 * Turns a menu item into an expandable search box and forwards its events to one SearchListener.
 * attachSearch reads the colour and the hint when it builds the box, so set them before calling
 * it. The listener is looked up only when an event fires, so it can be set later. attachSearch
 * keeps the item so that collapse can close it.
 */
package com.master.films.app.ypylibs.search

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView

/** The action bar's search: a SearchView on a menu item that tells its [SearchListener]. */
class ToolbarController(private val activity: Activity) {

    private var iconColor = 0
    private var hint = ""
    private var listener: SearchListener? = null
    private var searchItem: MenuItem? = null

    fun setIconColor(color: Int) {
        iconColor = color
    }

    fun setHint(hint: String) {
        this.hint = hint
    }

    fun setSearchListener(listener: SearchListener) {
        this.listener = listener
    }

    /**
     * Does nothing until attachSearch has run.
     */
    fun collapse() {
        searchItem?.collapseActionView()
    }

    fun attachSearch(menu: Menu, itemId: Int) {
        val item = menu.findItem(itemId)
        item.icon?.setTint(iconColor)
        val searchView = SearchView(activity)
        searchView.queryHint = hint
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled, so the SearchView does not run its own
            // default action.
            override fun onQueryTextSubmit(query: String): Boolean {
                listener?.onSubmit(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                listener?.onQuery(newText)
                return true
            }
        })
        item.actionView = searchView
        // ALWAYS keeps the icon on the bar; COLLAPSE_ACTION_VIEW shows the search box only once
        // the icon is tapped, and that tap is what fires the expand listener.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                listener?.onOpen()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem) = true
        })
        searchItem = item
    }
}
