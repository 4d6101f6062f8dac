/*
 * Shows the user's trip records as a paged list with pull-to-refresh and load-more. The activity's
 * page counter is shared state: the refresh listener resets it to 1 and the load-more listener
 * increments it before calling loadData. The callbacks then read that counter to choose between
 * replacing the list and appending to it. Each request goes through TripViewModel.requestTrips,
 * and the inner adapter binds each TripListBean into a row and appends later pages in place.
 */
package com.welraria.bjfy.customer.ui.trip

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.util.TextFormatUtils
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextValue
import kotlinx.android.synthetic.main.activity_history_trip.*

class TripHistoryActivity : BaseActivity<TripViewModel>() {
    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_history_trip
    }

    // Created on first access, which is in initView when it is attached to the RecyclerView.
    private val adapter by lazy { TripHistoryAdapter() }
    // One-based page number. The callbacks read it when the response arrives, not when the request
    // is sent, so its value at that moment decides whether rows are replaced or appended.
    private var page : Int = 1
    override fun initData() {
        // Only this first load and the error-view retry pass true. Refresh and load-more run
        // without the loading indicator.
        loadData(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        srl_history_trip.setOnRefreshListener {
            page = 1
            loadData()
        }
        srl_history_trip.setOnLoadMoreListener {
            page++
            loadData()
        }
        rv_history_trip.adapter = adapter
    }

    private fun loadData(showLoading : Boolean = false){
        // Asks for orderStatus 1 with no date range, for whatever page is current.
        viewModel.requestTrips(1,null,null,page,{
            // Page 1 replaces the list or shows the empty state, and later pages append. A null
            // result counts as empty.
            if(page == 1){
                if(it.isNullOrEmpty()){
                    msv_history_trip.setViewState(MultiStateView.ViewState.EMPTY)
                }else{
                    msv_history_trip.setViewState(MultiStateView.ViewState.CONTENT)
                    adapter.setData(it)
                }
            }else{
                if(it.isNullOrEmpty()){
                    // An empty later page ends load-more and adds no rows.
                    srl_history_trip.finishLoadMore(0,true,true)
                }else{
                    srl_history_trip.finishLoadMore()
                    adapter.addData(it)
                }

            }
        },{
            // Only a failed first page swaps the list for the error view. A failure on a later
            // page keeps the loaded rows, ends the load-more and shows a toast; the page is asked
            // for again next time.
            if(page == 1){
                msv_history_trip.setViewState(MultiStateView.ViewState.ERROR)
                val errorView = msv_history_trip.getViewForState(MultiStateView.ViewState.ERROR)
                // Retry is wired only if the error view and its retry button exist. Otherwise the
                // error state stays with no way to reload from it.
                errorView?.let {
                    val retry : Button? = it.findViewById(com.zd.traveller.baiyin.R.id.retry)
                    retry?.setOnClickListener {
                        // page is still 1 here, so the retry reloads the first page.
                        loadData(true)
                    }
                }
            }else{
                // Undoes the load-more increment. For example, a failed page 3 resets page to 2,
                // so the next load-more asks for 3 again.
                page--
                srl_history_trip.finishLoadMore(false)
                val context: Context = this@TripHistoryActivity
                try {
                    ToastUtils.show("获取数据异常！")
                } catch (e: Exception) {
                    // Fall back to a system toast when the toast library is unavailable
                    val toast = Toast.makeText(context.applicationContext, "获取数据异常！", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        },{
            // Passed as the completion callback, so the refresh indicator is stopped here rather
            // than in the success or failure branches.
            srl_history_trip.finishRefresh()
        },showLoading)
    }


    inner class TripHistoryAdapter : SimpleAdapter<TripListBean>(null, com.zd.traveller.baiyin.R.layout.item_history_trip){
        override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: TripListBean, position: Int) {
            // Views are looked up on every bind and forced non-null, so a row layout missing any
            // of these ids throws.
            val tvDate = helper.containerView?.findViewById<TextView>(R.id.tv_trip_date)!!
            tvDate.setTextValue(item.rideTime ?: "")
            val vLine = helper.containerView?.findViewById<View>(R.id.vLine)!!
            // A null rideTime becomes an empty string, which hides the divider.
            vLine.visibility = if(tvDate.text.isNotEmpty()) View.VISIBLE else View.GONE
            val tvNo = helper.containerView?.findViewById<TextView>(R.id.tv_class_no)!!
            tvNo.setTextValue(item.classNo ?: "")
            val tvStatus = helper.containerView?.findViewById<TextView>(R.id.tv_trip_status)!!
            tvStatus.setTextValue(StatusFormatter.getTravelStatus(item.tripStatus))

            val tvTripStationStart = helper.containerView?.findViewById<TextView>(R.id.tv_trip_station_start)!!
            // A missing station name shows "--".
            tvTripStationStart.setTextValue(item.getInStationName ?: "--")
            val tvTripStationEnd = helper.containerView?.findViewById<TextView>(R.id.tv_trip_station_end)!!
            tvTripStationEnd.setTextValue(item.getOutStationName ?: "--")

            val tvTripStationStartTime = helper.containerView?.findViewById<TextView>(R.id.tv_station_start_time)!!
            // Joins the entry time and the station name with a full-width space.
            val tripStartTime : String = TextFormatUtils.orDefault(item.getInTime).toString() + "　" + TextFormatUtils.orDefault(item.getInStationName)
            tvTripStationStartTime.setTextValue(tripStartTime)

            val tvTripStationEndTime = helper.containerView?.findViewById<TextView>(R.id.tv_station_end_time)!!
            val tripEndTime : String = TextFormatUtils.orDefault(item.getOutTime).toString() + "　" + TextFormatUtils.orDefault(item.getOutStationName)
            tvTripStationEndTime.setTextValue(tripEndTime)

        }

        /**
         * Appends to the adapter's current list in place, and adds nothing when that list is null.
         * Only the new rows are reported, as inserted.
         */
        fun addData(newData: List<TripListBean>) {
            // Row count before appending. For example, with 20 rows and 20 new ones, the range
            // reported is (20, 20).
            val start = itemCount
            (this.data as MutableList<TripListBean>?)?.addAll(newData)
            notifyItemRangeInserted(start, itemCount - start)
        }
    }


}
