package com.master.films.app.ypylibs.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that asks its [OnLoadMoreListener] for more once its first (oldest) row is reached, while
 * loading more is allowed and no page is being added.
 */
class YPYRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface OnScrollListener {
        fun onScroll()
    }

    private var loadMoreListener: OnLoadMoreListener? = null
    private var scrollListener: OnScrollListener? = null
    private var allowLoadMore = false
    private var startAddingPage = false

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollListener?.onScroll()
                val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                if (allowLoadMore && !startAddingPage && first == 0) {
                    startAddingPage = true
                    loadMoreListener?.onLoadMore()
                }
            }
        })
    }

    /** Rows stack from the end, so the list opens on its newest row. */
    fun setUpLayoutManager() {
        layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        scrollListener = listener
    }

    fun setAllowLoadMore(allowLoadMore: Boolean) {
        this.allowLoadMore = allowLoadMore
    }

    fun setStartAddingPage(startAddingPage: Boolean) {
        this.startAddingPage = startAddingPage
    }

    fun isAtEnd() = !canScrollVertically(1)
}
