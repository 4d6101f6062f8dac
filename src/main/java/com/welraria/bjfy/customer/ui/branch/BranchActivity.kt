/*
 * Lists service branches near the device in pages of 20 and opens a tapped branch on a map screen.
 * initData asks for one location fix, keeps the converted coordinates as strings, then loads page
 * 1. Each load-more gesture then asks for page + 1 with the same coordinates. Each answer is added
 * to one running list, which is given back to the adapter as a whole. Pull-to-refresh is off, so
 * only the page-1 answer ever clears that list.
 */
package com.welraria.bjfy.customer.ui.branch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Branch
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.isValidLocation
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showToast
import com.zd.traveller.baiyin.R

/** Service branches, nearest first, 20 a page; a branch opens on the map (BranchMapActivity). */
class BranchActivity : BaseActivity<BranchViewModel>() {
    /**
     * Shows `branches`; loadPage hands it the same growing list after every answer.
     */
    private val adapter = BranchAdapter()
    /**
     * Rows from every loaded page in order; emptied only when a page-1 answer arrives.
     */
    private val branches = ArrayList<Branch>()
    /**
     * The last page whose answer was applied; load more asks for page + 1.
     */
    private var page = 1
    /**
     * Stays empty when no valid fix was had; fetchBranches receives the strings as they are, like
     * `lat`.
     */
    private var lon = ""
    private var lat = ""

    override fun getLayoutId() = R.layout.activty_branch

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById(R.id.flToolbar))
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.branchRec).apply {
            layoutManager = LinearLayoutManager(this@BranchActivity)
            adapter = this@BranchActivity.adapter
        }
        // A null branch opens nothing; otherwise its name, address and coordinates go to
        // BranchMapActivity under the branch_* keys.
        adapter.setOnItemClickListener { _, branch ->
            branch?.let {
                startActivity(
                    Intent(this, BranchMapActivity::class.java)
                        .putExtra("branch_name", it.networkName)
                        .putExtra("branch_address", it.networkAddress)
                        .putExtra("branch_longitude", it.longitude)
                        .putExtra("branch_latitude", it.latitude)
                )
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            // With refresh off, the list only grows through load more after the first page.
            setEnableRefresh(false)
            setOnLoadMoreListener { loadPage(page + 1) }
        }
    }

    override fun initData() {
        // loadPage(1) runs whether or not the fix is valid, so the list still loads, with empty
        // coordinates, when location fails.
        LocationUtils.locateOnce { location ->
            if (location.isValidLocation()) {
                // The converted pair is read as latitude at index 0 and longitude at index 1, the
                // same order the arguments are given in.
                val ds = GpsConverter.convert(location!!.latitude, location.longitude)
                lat = ds[0].toString()
                lon = ds[1].toString()
            }
            loadPage(1)
        }
    }

    /**
     * Requests page [next]. On success it moves `page`, merges the rows and ends the load-more
     * state; on failure it ends that state as failed and toasts the message.
     */
    private fun loadPage(next: Int) {
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        viewModel.fetchBranches(next, lon, lat, {
            // `page` moves only on success, so after a failed load the next gesture asks for the
            // same page again.
            page = next
            // A page-1 answer replaces the list instead of appending to it.
            if (next == 1) branches.clear()
            branches.addAll(it)
            adapter.setData(branches)
            // A short page ends paging: 20 rows means more may follow, while 7 rows shows the
            // no-more-data state. After an exact multiple of 20, the next request returns 0 rows
            // and ends it then.
            if (it.size < 20) refresh.finishLoadMoreWithNoMoreData() else refresh.finishLoadMore()
        }, {
            // Ends the load-more animation marked as failed, so the user can pull again.
            refresh.finishLoadMore(false)
            showToast(it.message)
        })
    }

    private class BranchAdapter : SimpleAdapter<Branch>(arrayListOf(), R.layout.item_branch) {
        override fun bindItem(holder: BaseViewHolder, data: Branch, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.item_branch_introduce).text = data.networkName
            holder.itemView.findViewById<TextView>(R.id.item_branch_address).text = data.networkAddress
            holder.itemView.findViewById<TextView>(R.id.item_branch_time).text = data.workTime
            // The distance is formatted by LineUtils.formatDistance rather than shown raw.
            holder.itemView.findViewById<TextView>(R.id.item_branch_km).text = LineUtils.formatDistance(data.distance)
        }
    }
}
