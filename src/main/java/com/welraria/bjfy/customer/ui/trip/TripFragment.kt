/*
 * Shows the logged-in user's upcoming trips in a paged, pull-to-refresh list, with a dropdown that
 * picks how many days ahead to include. Each load asks the view model for trips from today to
 * today plus timeWindow, for the current pageIndex. Page 1 replaces the list or sets the empty or
 * error state, while later pages append or end paging. onResume, pull-to-refresh and a filter pick
 * all reset pageIndex to 1 before loading. Load-more increments it and steps it back on failure.
 * The trip adapter labels each trip's day and enables a ride button once departure is under an
 * hour away.
 */
package com.welraria.bjfy.customer.ui.trip

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.TripListBean
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.TextFormatUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setRightDrawable
import com.zd.corelibrary.ext.setTextValue
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.fragment_trip.*
import kotlinx.android.synthetic.main.item_order_filter.*
import kotlinx.android.synthetic.main.item_trip.*
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class TripFragment : BaseFragment<TripViewModel>() {

    /**
     * The loaded trips; the adapter keeps its own copy, so the list is handed to it after each change.
     */
    private val tripList by lazy { arrayListOf<TripListBean>() }

    private val tripAdapter by lazy { TripListAdapter(tripList) }
    /**
     * Lazy, so filterOptions is read at first use in initView even though it is declared further
     * down; an eager initializer here would run while that property is still null.
     */
    private val filterAdapter by lazy { MyFilterAdapter(filterOptions) }

    /**
     * Page sent with each request; 1 means a fresh first page whose result replaces the list
     * instead of being appended.
     */
    private var pageIndex = 1

    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }

    // 默认2日内
    private var timeWindow = DateUtils.DAY_IN_MILLIS * 2

    /**
     * Each pair is a label and a day offset; picking one sets timeWindow to offset days, so offset
     * 2 makes the range run from today to two days later, three calendar dates in all.
     */
    private val filterOptions = mutableListOf<Pair<String, Any>>(
        "3日内" to 2, "7日内" to 6, "15日内" to 14
    )

    override fun initView(savedInstanceState: Bundle?) {
        fl_filter_conditions.setOnClickListener(::onFilterConditionsClick)
        fl_user_not_login.setOnClickListener(::onUserNotLoginClick)

        fl_filter_time.setOnClickListener {
            // Toggles the dropdown: it opens when it is currently hidden and closes otherwise.
            updateFilterVisibility(fl_filter_conditions.visibility != View.VISIBLE)
        }
        bt_to_login.setOnClickListener {
            context?.startActivity(Intent(context, LoginActivity::class.java))
        }

        // 初始化刷新
        srl_trip.setOnRefreshListener {
            pageIndex = 1
            loadTrips()
        }
        srl_trip.setOnLoadMoreListener {
            pageIndex += 1
            loadTrips()
        }

        // 行程列表初始化
        rv_trip_list.adapter = tripAdapter
        // Only clicks reported for tv_to_ride act; they open MainActivity with index 2 and
        // childIndex 1 extras.
        tripAdapter.itemClickListener = { _, itemView, _ ->
            when (itemView.id) {
                R.id.tv_to_ride -> {
                    startActivity(
                        Intent(context, MainActivity::class.java)
                            .putExtra("index", 2)
                            .putExtra("childIndex", 1)
                    )
                }
            }

        }

        // 选择日期初始化
        rv_filter_conditions.adapter = filterAdapter
        rv_filter_conditions.addItemDecoration(RecyclerViewItemDecoration())
        filterAdapter.setOnItemClickListener { _, data ->
            data?.let {
                // For example, the offset 6 gives 6 × 86,400,000 = 518,400,000 ms, so the end date
                // is six days after today.
                timeWindow = (data.second as Int) * DateUtils.DAY_IN_MILLIS
                tv_filter_time.text = data.first
                updateFilterVisibility(false)
                pageIndex = 1
                // Clears any earlier no-more-data state so that load-more works again for the new
                // range.
                srl_trip.setNoMoreData(false)
                loadTrips(true)
            }
        }

    }

    /**
     * Shows or hides the dropdown and switches the time label between green with a green arrow
     * while it is open and dark with a black arrow while it is closed.
     */
    private fun updateFilterVisibility(visible: Boolean) {
        fl_filter_conditions.visibility = if (visible) View.VISIBLE else View.GONE

        tv_filter_time.setRightDrawable(
            if (visible) R.drawable.icon_down_green else R.drawable.icon_down_black
        )
        tv_filter_time.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (visible) R.color.base_green else R.color.black85
            )
        )
    }

    override fun onResume() {
        super.onResume()

        setStatusBarLightMode(true)

        // With no login, the overlay covers the list and nothing is requested; any trips already
        // loaded stay behind it.
        if (UserAuthHelper.isNotLoggedIn()) {
            fl_user_not_login.visibility = View.VISIBLE
        } else {
            fl_user_not_login.visibility = View.GONE

            pageIndex = 1
            srl_trip.setNoMoreData(false)
            // The loading indicator is shown only when the list is still empty; a list that
            // already has items refreshes in place.
            loadTrips(tripAdapter.itemCount == 0)
        }
    }

    /**
     * 加载行程列表
     */
    private fun loadTrips(showLoading: Boolean = false) {
        // Both bounds are formatted as yyyy-MM-dd, so only the calendar dates of now and now +
        // timeWindow are sent.
        viewModel.requestTrips(0, dateFormat.format(Date()), dateFormat.format(Date(System.currentTimeMillis() + timeWindow)), pageIndex,
            { data ->
                if (pageIndex == 1) {
                    // 下拉刷新
                    if (data.isNullOrEmpty()) {
                        msv_trip.setViewState(MultiStateView.ViewState.EMPTY)
                    } else {
                        msv_trip.setViewState(MultiStateView.ViewState.CONTENT)
                        tripList.clear()
                        tripList.addAll(data)
                        tripAdapter.setData(tripList)
                    }
                } else {
                    // 分页
                    if (data.isNullOrEmpty()) {
                        // An empty later page means paging has reached the end, and load-more is
                        // disabled until the no-more flag is reset.
                        srl_trip.finishLoadMoreWithNoMoreData()
                    } else {
                        srl_trip.finishLoadMore()
                        tripList.addAll(data)
                        tripAdapter.setData(tripList)
                    }
                }
            }, {
                // Only a failed first page replaces the list with the error view. Failures on
                // later pages keep the loaded items, end the load-more and show a toast; the page
                // is asked for again next time.
                if (pageIndex == 1) {
                    msv_trip.setViewState(MultiStateView.ViewState.ERROR)
                    msv_trip.getViewForState(MultiStateView.ViewState.ERROR)?.let {
                        it.findViewById<Button>(R.id.retry)?.let { retry ->
                            retry.setOnClickListener { loadTrips(true) }
                        }
                    }
                } else {
                    pageIndex -= 1
                    srl_trip.finishLoadMore(false)
                    activity?.let { act ->
                        try {
                            // If ToastUtils.show throws, a platform Toast with the same text,
                            // centered on screen and built from the application context, is shown
                            // instead.
                            ToastUtils.show("获取数据异常！")
                        } catch (ex: Exception) {
                            Toast.makeText(act.applicationContext, "获取数据异常！", Toast.LENGTH_SHORT).apply {
                                setGravity(Gravity.CENTER, 0, 0)
                            }.show()
                        }
                    }

                }
            }, {
                // This third callback ends the pull-to-refresh animation.
                srl_trip.finishRefresh()
            }, showLoading = showLoading)
    }

    override fun getLayoutId(): Int = R.layout.fragment_trip
    override fun initData() {
    }

    /**
     * 行程列表适配器
     */
    inner class TripListAdapter(data: List<TripListBean>) : SimpleAdapter<TripListBean>(
        data,
        R.layout.item_trip
    ) {

        var itemClickListener: ((Int, View, TripListBean) -> Unit)? = null
        /**
         * Computed once when the adapter is created, so every row's day label is compared against
         * that day.
         */
        val nowDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        /**
         * Fills one row from a trip; all labels fall back through TextFormatUtils.orDefault or
         * empty strings when fields are null.
         */
        override fun bindItem(holder: BaseViewHolder, data: TripListBean, position: Int) {
            holder.item_trip_time
                .setTextValue(formatRideTime(data.rideTime, data.getInTime))

            holder.tv_class_no
                .setTextValue(data.classNo ?: "")

            holder.tv_trip_station_start
                .setTextValue(TextFormatUtils.orDefault(data.getInStationName))
            holder.tv_trip_station_end
                .setTextValue(TextFormatUtils.orDefault(data.getOutStationName))

            holder.tv_station_start_time
                .setTextValue("${TextFormatUtils.orDefault(data.getInTime)}　${TextFormatUtils.orDefault(data.getInStationName)}")
            holder.tv_station_end_time
                .setTextValue("${TextFormatUtils.orDefault(data.getOutTime)}　${TextFormatUtils.orDefault(data.getOutStationName)}")

            // click
            if (isRideSoon(data.rideTime ?: "", data.getInTime ?: "")) {
                holder.tv_to_ride.text = "去乘车"
                holder.tv_to_ride.setTextColor(Color.WHITE)
                holder.tv_to_ride.background = ContextCompat
                    .getDrawable(
                        holder.tv_to_ride.context,
                        R.drawable.bg_gradient_20
                    )
                holder.tv_to_ride
                    .setOnClickListener {
                        // The position passed is the one captured when this row was bound.
                        itemClickListener?.invoke(position, holder.tv_to_ride, data)
                    }
            } else {
                holder.tv_to_ride.text = "待发车"
                holder.tv_to_ride
                    .setTextColor(
                        ContextCompat.getColor(
                            holder.tv_to_ride.context,
                            R.color.black25
                        )
                    )
                holder.tv_to_ride.background = ContextCompat
                    .getDrawable(
                        holder.tv_to_ride.context,
                        R.drawable.bg_gray_gradient_20
                    )
                // Holders are reused, so clearing the listener stops a recycled row from keeping
                // the click handler of a row that was bound as ready to ride.
                holder.tv_to_ride.setOnClickListener(null)
            }


        }

        /**
         * Compares rideTime and nowDate field by field. With the same year and month, day values
         * of 10 and 9 differ by 1, giving the second prefix followed by the boarding time. A
         * different month shows month-day, and a different year shows the full date. A null
         * rideTime shows "--", and a value that cannot be split or parsed falls back to the full
         * date.
         */
        private fun formatRideTime(rideTime: String?, inTime: String?): String {
            if (rideTime == null) {
                return "--"
            }

            val rs = rideTime.split("-")
            val ns = nowDate.split("-")

            return try {
                if (rs[0] == ns[0]) {
                    if (rs[1] == ns[1]) {
                        when (rs[2].toInt() - ns[2].toInt()) {
                            0 -> "今天 ${inTime ?: ""}"
                            1 -> "明天 ${inTime ?: ""}"
                            else -> "${rs[1]}-${rs[2]} ${inTime ?: ""}"
                        }
                    } else {
                        "${rs[1]}-${rs[2]} ${inTime ?: ""}"
                    }
                } else {
                    "$rideTime ${inTime ?: ""}"
                }
            } catch (ex: Exception) {
                "$rideTime ${inTime ?: ""}"
            }
        }

        /**
         * Subtracts now from the parsed departure and truncates to whole minutes. A departure 45
         * minutes ahead gives 45 and returns true, 90 minutes gives false, and 59.9 minutes
         * truncates to 59. A departure already past gives a negative value and also returns true.
         * Unparsable text returns false.
         */
        private fun isRideSoon(date: String, time: String): Boolean {

            return try {
                val now = System.currentTimeMillis()
                (timeFormat.parse("$date $time")?.time ?: 0L).minus(
                    now
                ).div(1000).div(60) < 60

            } catch (ex: Exception) {
                false
            }
        }
    }

    /**
     * 时间筛选条件适配器
     */
    inner class MyFilterAdapter(
        mData: List<Pair<String, Any>>
    ) : SimpleAdapter<Pair<String, Any>>(mData, R.layout.item_order_filter) {

        /**
         * Only the label is bound; the offset in second is read by the click listener in initView.
         */
        override fun bindItem(holder: BaseViewHolder, data: Pair<String, Any>, position: Int) {
            holder.tv_filter_condition.text = data.first

        }
    }


    /**
     * Registering even this empty listener makes the dropdown overlay clickable, so taps on it are
     * consumed instead of reaching views beneath it.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onFilterConditionsClick(view: View) {
    }

    /**
     * Same as above, for the not-logged-in overlay: its taps are consumed, and only bt_to_login
     * reacts.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onUserNotLoginClick(view: View) {
    }
}
