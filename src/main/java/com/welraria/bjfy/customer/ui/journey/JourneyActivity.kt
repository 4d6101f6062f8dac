/*
 * Shows the user's journey orders as a paged list with pull-to-refresh and load-more. fetchPage
 * asks the view model for one page of orders. On success, handlePageResult settles the refresh and
 * load-more indicators, sets the state view, and replaces or extends the shared journeys list
 * before passing it to the adapter. pageIndex moves forward only when a page returns items, so
 * load-more always requests the page after the last one that had data. Page 1 is fetched on
 * resume, on pull-to-refresh, on retry and from refreshOrder, and tapping a row opens
 * JourneyInfoActivity for that order.
 */
package com.welraria.bjfy.customer.ui.journey

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.mine.order.AbstractOrderActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderViewModel
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.toast

@SuppressLint("SetTextI18n")
class JourneyActivity : AbstractOrderActivity<MyOrderViewModel>() {

    override fun getLayoutId() = com.zd.traveller.baiyin.R.layout.activity_journey

    override fun initView(bundle: Bundle?) {
        findViewById<MultiStateView>(R.id.stateView)?.getViewForState(MultiStateView.ViewState.ERROR)?.apply {
            findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)?.setOnClickListener {
                // The retry button lives inside the error-state view and reloads from page 1.
                fetchPage(1)
            }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            fetchPage(1)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // pageIndex is not advanced by a failed or empty load, so the next attempt repeats the
            // same page. Example: with pageIndex 2, load-more asks for page 3; if that fails,
            // pageIndex stays 2 and the retry asks for 3 again.
            fetchPage(pageIndex + 1)
        }
    }

    override fun refreshOrder() {
        fetchPage(1)
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume means coming back from the detail screen reloads the list from
        // page 1.
        fetchPage(1)
    }

    override fun initData() {

        findViewById<RecyclerView>(R.id.journeyRec).layoutManager = LinearLayoutManager(this)
        // The adapter is built over the same journeys list that showJourneys and appendJourneys
        // change in place.
        adapter = InfoRVAdapter(journeys)
        findViewById<RecyclerView>(R.id.journeyRec).adapter = adapter
        adapter?.setOnItemClickListener { _, journey ->
            journey?.let {
                // Rows whose status is "08" do not open the detail screen.
                if (it.orderStatus != "08") {
                    val intent = Intent(this, JourneyInfoActivity::class.java)
                    intent.putExtra("orderId", it.orderId)
                    startActivity(intent)
                }
            }
        }
    }

    class InfoRVAdapter(mData: MutableList<Journey>?) : SimpleAdapter<Journey>(mData, com.zd.traveller.baiyin.R.layout.item_journey) {

        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, item: Journey, position: Int) {

            // Only the first tripInfo entry is shown, and an empty tripInfo leaves the line and
            // station texts blank.
            val tripInfo = if (item.tripInfo.isEmpty()) null else item.tripInfo[0]
            holder.containerView?.findViewById<TextView>(R.id.item_con_car)!!.text = tripInfo?.getInLineInfo ?: ""
            holder.containerView?.findViewById<TextView>(R.id.tvInStation)!!.showText(
                    if (tripInfo?.getInStation.isNullOrEmpty()) "" else tripInfo?.getInStation.toString()
            )
            holder.containerView?.findViewById<TextView>(R.id.item_con_time)!!.showText(item.orderTime)
            holder.containerView?.findViewById<TextView>(R.id.item_con_money)!!.text = AbstractOrderActivity.formatAmount(item.amount, "")
            holder.containerView?.findViewById<TextView>(R.id.tvStatus)!!.showText(
                    StatusFormatter.getFundOrderStatus(item.orderStatus)
            )
            // The status text and its colour are both derived from orderStatus.
            holder.containerView?.findViewById<TextView>(R.id.tvStatus)!!.setTextColor(AbstractOrderActivity.getStatusColor(item.orderStatus))

        }

    }

    /**
     * This is the single backing list for the adapter: it is cleared for page 1 and appended to
     * for later pages.
     */
    private val journeys = arrayListOf<Journey>()
    private var adapter: InfoRVAdapter? = null
    /**
     * Last page that returned items; it starts at 1.
     */
    private var pageIndex = 1

    private fun fetchPage(page: Int) {
        // The error callback closes both the refresh and the load-more indicators, since either
        // could be running, and switches to the error state even if items are already shown.
        viewModel.queryOrders(
                "02", null, null, null, page,
                successCallback = {
                    handlePageResult(it, page)
                },
                errorCallback = {
                    toast(it.message.toString())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                    findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.ERROR
                }
        )
    }

    private fun handlePageResult(list: List<Journey>?, page: Int) {
        // A null or empty result never changes pageIndex or the list. Load-more is marked as
        // having no more data, and only page 1 switches to the empty state.
        if (list.isNullOrEmpty()) {
            if (page == 1) {
                findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.EMPTY
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()

        } else {
            pageIndex = page
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // A page shorter than PAGE_SIZE is taken as the last one. For example, if PAGE_SIZE
            // were 10, a page of 7 disables load-more, while a page of 10 keeps it enabled.
            if (list.size < MyOrderViewModel.PAGE_SIZE) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
            }
            // Page 1 replaces the list and shows the content state; later pages are appended.
            if (page == 1) {
                //首页重置数据
                showJourneys(list)
                findViewById<MultiStateView>(R.id.stateView)?.viewState = MultiStateView.ViewState.CONTENT
            } else {
                appendJourneys(list)
            }
        }
    }

    private fun showJourneys(list: List<Journey>?) {
        journeys.clear()
        list?.let {
            journeys.addAll(it)
        }
        adapter?.setData(journeys)
    }

    private fun appendJourneys(list: List<Journey>?) {

        list?.let {
            journeys.addAll(it)
        }

        adapter?.setData(journeys)

    }
}
