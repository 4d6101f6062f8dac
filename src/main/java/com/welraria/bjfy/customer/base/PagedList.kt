/*
 * Connects a SmartRefreshLayout to an adapter. The refresh and load-more gestures call load with a
 * page number, and the caller hands the rows back through show or reports failed. page changes
 * only in show, so after a failed load-more the next one asks for the same page again.
 */
package com.welraria.bjfy.customer.base

import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zd.corelibrary.base.SimpleAdapter

/**
 * A list loaded a page at a time into [adapter] (messages, lost and found): pulling
 * to refresh asks [load] for page 1, loading more for the next page; [empty] shows while nothing is listed.
 */
class PagedList<T>(
    private val refreshLayout: SmartRefreshLayout, private val adapter: SimpleAdapter<T>,
    private val empty: View, private val pageSize: Int, load: (Int) -> Unit
) {
    /** The last page shown. */
    var page = 1
        private set

    init {
        refreshLayout.setOnRefreshListener { load(1) }
        refreshLayout.setOnLoadMoreListener { load(page + 1) }
    }

    /** Page [pageNum] brought [rows]: page 1 replaces the list, a later one adds to it; fewer than a page is the last. */
    fun show(pageNum: Int, rows: List<T>) {
        // With 10 rows listed, page 2 bringing 5 rows makes 15; page 1 bringing 5 rows leaves 5.
        adapter.setData(if (pageNum == 1) rows else adapter.data.orEmpty() + rows)
        page = pageNum
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // With pageSize 10, a page of 10 keeps load-more on and a page of 3 turns it off; a full
        // page 1 turns it back on after a refresh.
        refreshLayout.setNoMoreData(rows.size < pageSize)
        showEmpty()
    }

    /** A page failed to load. */
    fun failed() {
        // Both are finished because either gesture may be the one running; false tells the layout
        // that the load failed.
        refreshLayout.finishRefresh(false)
        refreshLayout.finishLoadMore(false)
    }

    /** Shows [empty] while the list has no rows. */
    fun showEmpty() {
        empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
