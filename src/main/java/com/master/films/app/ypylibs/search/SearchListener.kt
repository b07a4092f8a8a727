/*
 * What ToolbarController reports: the search opening, each text change, and each submit.
 */
package com.master.films.app.ypylibs.search

interface SearchListener {
    fun onOpen()
    fun onQuery(query: String)
    fun onSubmit(query: String)
}
