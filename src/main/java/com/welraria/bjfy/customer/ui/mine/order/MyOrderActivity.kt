/*
 * Shows the user's orders with three dropdown filters (order type, time window, status),
 * pull-to-refresh and paged load-more. Each filter tab opens a panel whose RecyclerView gets a
 * MyFilterAdapter, and picking an option stores its value in a field and reloads page one.
 * loadOrders and loadNextPage build a start/end window from timeRange and pass it, with the other
 * filter fields and the page number, to viewModel.queryOrders. The results replace or extend the
 * shared orders list that OrderAdapter renders with a layout chosen per orderType. Pay and
 * buy-again buttons call requestPayOrder or open class details, and the list reloads on every
 * onResume.
 */
package com.welraria.bjfy.customer.ui.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.bean.Journey
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.DebounceUtils
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setEndDrawable
import com.zd.corelibrary.ext.setTextValue
import com.zd.corelibrary.ext.toast
import kotlinx.android.synthetic.main.activity_my_order.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class MyOrderActivity :
    AbstractOrderActivity<MyOrderViewModel>() {

    /**
     * Stays null until initData creates it, so every use goes through a safe call.
     */
    private var orderAdapter: OrderAdapter? = null
    /**
     * Which filter panel was opened last: 1 sort, 2 time, 3 status; 0 until a tab is first tapped,
     * which onBackPressed uses to skip closing.
     */
    private var currentFilter: Int = 0
    /**
     * Starts at "99", the value of the first sortOptions entry, so the default query matches the
     * initial tab choice.
     */
    private var orderTypeFilter: String = "99"
    private var keyword: String = ""
    /**
     * Milliseconds to look back from now; both null and the -1 of the first time option mean no
     * time window is sent.
     */
    private var timeRange: Long? = null
    /**
     * Null until a status option is picked; choosing the first status option then sends an empty
     * array, not null.
     */
    private var statusCodes: Array<String>? = null
    /**
     * One-based page index shared by loadOrders (which resets it) and loadNextPage (which advances
     * it).
     */
    private var page: Int = 1
    /**
     * The same list instance is handed to OrderAdapter and then mutated in place, so it must stay
     * the only source of rows.
     */
    private var orders: ArrayList<Journey> = arrayListOf()

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Option values must be Strings, because applyFilterValue casts the second element of a sort
     * option to String.
     */
    private val sortOptions = mutableListOf<Pair<String, Any>>(
        Pair("全部订单", "99"),
        Pair("乘车订单", "02"),
        Pair("账户充值/提现", "01,07"),
        Pair("圈存充值", "03"),
    )

    /**
     * Values are Long milliseconds: 2592000000 is 30 × 86,400,000 ms (30 days), 15552000000 is 180
     * days and 31104000000 is 360 days; -1 means no window.
     */
    private val timeOptions = mutableListOf<Pair<String, Any>>(
        Pair("全部时间", -1L),
        Pair("近30天", 2592000000L),
        Pair("近半年", 15552000000L),
        Pair("近一年", 31104000000L),
    )

    /**
     * Values are String arrays of status codes, cast back to Array<String> by applyFilterValue.
     */
    private val statusOptions = mutableListOf<Pair<String, Any>>(
        Pair("全部状态", emptyArray<String>()),
        Pair("待付款", arrayOf("08")),
        Pair("支付中", arrayOf("09")),
        Pair("已完成", arrayOf("02")),
        Pair("支付失败", arrayOf("10")),
        Pair("已取消", arrayOf("11")),
        Pair("已退款", arrayOf("12")),
        Pair("退款失败", arrayOf("13"))
    )

    override fun getLayoutId() = R.layout.activity_my_order

    /**
     * Wires the filter tabs, the error view's retry button and the refresh layout; the first load
     * itself comes from onResume.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Tapping the dimmed area hides it and calls showFilter with the open type, which closes
        // the panel and resets that tab's colour.
        fl_filter_conditions.setOnClickListener {
            fl_filter_conditions.visibility = View.GONE
            showFilter(currentFilter)
        }
        rl_filter_sort.setOnClickListener {
            showFilter(1)
        }
        rl_filter_time.setOnClickListener {
            showFilter(2)
        }
        rl_filter_order_status.setOnClickListener {
            showFilter(3)
        }
        // Retry reloads page one through searchOrders(false), so a loading dialog is shown rather
        // than the pull-to-refresh animation.
        stateView?.getViewForState(MultiStateView.ViewState.ERROR)?.findViewById<Button>(R.id.retry)
            ?.setOnClickListener {
                searchOrders(false)
            }
        // Pull-to-refresh passes true so the refresh header, not a loading dialog, shows progress.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            searchOrders(true)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadNextPage()
        })
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        rv_order_list.layoutManager = layoutManager
        orderAdapter = OrderAdapter(orders)
        rv_order_list.adapter = orderAdapter

        // Row taps open detail with the row's orderId and orderType; a null row is ignored.
        orderAdapter?.setOnItemClickListener { _, p -> p?.let { startOrderDetail(this, p.orderId, p.orderType) } }
    }

    override fun refreshOrder() {
        searchOrders(false)
    }

    /**
     * Appends the next page using the same filters as the current list.
     */
    private fun loadNextPage() {
        // The page is advanced before the request and rolled back on an empty result or error, so
        // the next load-more asks for the same page again.
        page++
        val start =
            if ((timeRange ?: -1L) < 0) null
            else dateFormat.format(Date(System.currentTimeMillis() - timeRange!!))
        // end is only set when start is, so the query gets either a full window or no window; with
        // 30 days chosen at time T, start is T − 2592000000 ms and end is T, both as yyyy-MM-dd
        // HH:mm:ss.
        val end =
            if (start != null) dateFormat.format(Date())
            else null
        viewModel.queryOrders(
            orderTypeFilter,
            start,
            end,
            statusCodes,
            page,
            successCallback = {
                if (!it.isNullOrEmpty()) {
                    // Rows are appended to the shared list, then setData hands the same list back
                    // to the adapter.
                    orders.addAll(it)
                    orderAdapter?.setData(orders)
                    refreshLayout.finishLoadMore(0)
                } else {
                    // An empty page marks the end of data, which stops further load-more until
                    // loadOrders clears the flag.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                    page--
                }
            },
            errorCallback = {
                refreshLayout.finishLoadMore(false)
                toast(it.message.toString())
                page--
            },
            showLoadingDialog = false
        )
    }

    /**
     * Reloads from page one with the current filters, replacing the whole list.
     */
    private fun loadOrders(isRefresh: Boolean) {
        page = 1
        // Clears a no-more-data state left by an earlier load-more so paging works again on the
        // new result set.
        refreshLayout.setNoMoreData(false)
        val start =
            if ((timeRange ?: -1L) < 0) null
            else dateFormat.format(Date(System.currentTimeMillis() - timeRange!!))
        val end =
            if (start != null) dateFormat.format(Date())
            else null
        viewModel.queryOrders(
            orderTypeFilter,
            start,
            end,
            statusCodes,
            page,
            successCallback = {
                isRefresh.apply {
                    // Old rows are dropped before adding the new ones; a null result leaves the
                    // list empty.
                    orders.clear()
                    it?.let { list -> orders.addAll(list) }
                    orderAdapter?.setData(orders)
                    refreshLayout.finishRefresh(true)
                    // Shows the content view when rows exist and the empty view otherwise.
                    takeUnless { orders.isEmpty() }
                        ?.apply { stateView?.viewState = MultiStateView.ViewState.CONTENT }
                        ?: kotlin.run { stateView?.viewState = MultiStateView.ViewState.EMPTY }
                    // An empty first page also disables load-more, since there is nothing to page
                    // beyond.
                    if (it.isNullOrEmpty()) refreshLayout.finishLoadMoreWithNoMoreData()
                }
            },
            errorCallback = {
                isRefresh.apply {
                    refreshLayout.finishRefresh(isRefresh)
                    stateView?.viewState = MultiStateView.ViewState.ERROR
                }
            },
            showLoadingDialog = !isRefresh
        )
    }

    /**
     * Entry point for every reload; when a keyword is set, queryJourneyInfo runs first and the
     * orders load afterwards whether it succeeds or fails.
     */
    private fun searchOrders(isRefresh: Boolean) {
        if (keyword.isNotEmpty()) {
            // The last argument shows the view model's loading dialog only when this is not a
            // pull-to-refresh.
            viewModel.queryJourneyInfo(keyword,
                {
                    loadOrders(isRefresh)
                },
                {
                    loadOrders(isRefresh)
                }, !isRefresh)
        } else {
            loadOrders(isRefresh)
        }
    }

    /**
     * Toggles the filter panel: tapping the tab of the panel already open closes it, any other tab
     * swaps the panel's options.
     */
    private fun showFilter(type: Int) {
        // Recorded before the toggle so onBackPressed and the dimmed-area tap can later close the
        // same panel.
        currentFilter = type
        // The safe cast yields null when no adapter is set, so a closed panel never matches and is
        // opened instead.
        if ((rv_filter_conditions.adapter as? MyFilterAdapter)?.type == type) {
            rv_filter_conditions.adapter = null
            fl_filter_conditions.visibility = View.GONE
            updateFilterTabs(type, false)
        } else {
            // Types outside 1–3 leave the adapter null, so the panel stays hidden and no tab
            // changes.
            when (type) {
                1 -> {
                    rv_filter_conditions.adapter = MyFilterAdapter(type, sortOptions)
                }
                2 -> {
                    rv_filter_conditions.adapter = MyFilterAdapter(type, timeOptions)
                }
                3 -> {
                    rv_filter_conditions.adapter = MyFilterAdapter(type, statusOptions)
                }
                else -> {
                    rv_filter_conditions.adapter = null
                }
            }
            // Shows the panel, highlights its tab and resets the other two tabs.
            if (rv_filter_conditions.adapter != null) {
                fl_filter_conditions.visibility = View.VISIBLE
                updateFilterTabs(type, true)
                (rv_filter_conditions.adapter as MyFilterAdapter).apply {
                    // Picking an option stores it, reloads page one and closes the panel; a null
                    // item only closes the panel.
                    setOnItemClickListener { _, p ->
                        p?.let {
                            applyFilterValue(type, it.first, it.second)
                            // The reload happens after applyFilterValue so the new filter value is
                            // already in the fields queryOrders reads.
                            searchOrders(false)
                        }
                        rv_filter_conditions.adapter = null
                        fl_filter_conditions.visibility = View.GONE
                        updateFilterTabs(type, false)
                    }
                }
                // The decoration is added only once, since repeated adds would stack dividers each
                // time a panel opens.
                if (rv_filter_conditions.itemDecorationCount == 0) rv_filter_conditions.addItemDecoration(RecyclerViewItemDecoration())
            }
        }
    }

    /**
     * Highlights the given tab in green with a green arrow when selected, or black otherwise, and
     * always resets the other two tabs to black.
     */
    private fun updateFilterTabs(type: Int, selected: Boolean) {
        when (type) {
            1 -> {
                tv_filter_sort.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (selected) R.color.base_green else R.color.black_text
                    )
                )
                tv_filter_sort.setEndDrawable(if (selected) R.drawable.icon_down_green else R.drawable.icon_down_black)
                tv_filter_time.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                tv_filter_time.setEndDrawable(R.drawable.icon_down_black)
                tv_filter_order_status.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                tv_filter_order_status.setEndDrawable(R.drawable.icon_down_black)
            }
            2 -> {
                tv_filter_time.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (selected) R.color.base_green else R.color.black_text
                    )
                )
                tv_filter_time.setEndDrawable(if (selected) R.drawable.icon_down_green else R.drawable.icon_down_black)
                tv_filter_sort.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                tv_filter_sort.setEndDrawable(R.drawable.icon_down_black)
                tv_filter_order_status.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                tv_filter_order_status.setEndDrawable(R.drawable.icon_down_black)
            }
            3 -> {
                tv_filter_order_status.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (selected) R.color.base_green else R.color.black_text
                    )
                )
                tv_filter_order_status.setEndDrawable(if (selected) R.drawable.icon_down_green else R.drawable.icon_down_black)
                tv_filter_time.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                tv_filter_time.setEndDrawable(R.drawable.icon_down_black)
                tv_filter_sort.setTextColor(ContextCompat.getColor(this, R.color.black_text))
                tv_filter_sort.setEndDrawable(R.drawable.icon_down_black)
            }
        }
    }

    /**
     * Casts the option value by panel type; an option whose value type differs from these casts
     * would throw ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyFilterValue(type: Int, display: String, value: Any?) {
        when (type) {
            1 -> {
                tv_filter_sort.text = display
                // Read by both loaders as the first queryOrders argument.
                orderTypeFilter = value as String
            }
            2 -> {
                tv_filter_time.text = display
                // Accepts -1, which the loaders treat the same as null.
                timeRange = value as Long?
            }
            3 -> {
                tv_filter_order_status.text = display
                // The first status option stores an empty array here, which is passed on to
                // queryOrders as it is.
                statusCodes = value as Array<String>?
            }
        }
    }

    /**
     * Back first closes an open filter panel; showFilter closes it because the shown adapter's
     * type equals currentFilter.
     */
    override fun onBackPressed() {
        if (fl_filter_conditions.visibility == View.VISIBLE && currentFilter != 0) {
            showFilter(currentFilter)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reloads on every return to the screen, so orders changed elsewhere, such as after paying,
     * are shown.
     */
    override fun onResume() {
        super.onResume()
        refreshOrder()
    }

    /**
     * Renders orders with one layout and binder per orderType.
     */
    inner class OrderAdapter(
        data: MutableList<Journey>?
    ) : SimpleAdapter<Journey>(data, R.layout.item_my_order) {

        // 按订单类型选择不同的条目布局
        override fun getItemViewType(position: Int): Int {
            // Maps orderType to a view type: "01"→0, "03"→1, "02"→2, "04"→3, "07"→4, anything else
            // or a missing row →-1.
            return when (data?.get(position)?.orderType) {
                "01" -> 0
                "02" -> 2
                "03" -> 1
                "04" -> 3
                "07" -> 4
                else -> -1
            }
        }

        /**
         * View types 0 and 4 share the same top-up layout; -1 falls back to item_my_order.
         */
        override fun getItemLayout(viewType: Int): Int {
            return when (viewType) {
                0 -> R.layout.item_order_top_up
                1 -> R.layout.item_order_circle_deposit
                2 -> R.layout.item_order_normal
                3 -> R.layout.item_order_custom
                // Type 4 ("07") reuses the top-up layout, but bindPaidOrder always hides its pay
                // button.
                4 -> R.layout.item_order_top_up
                else -> R.layout.item_my_order
            }
        }

        /**
         * Rows whose orderType has no branch here are left unbound, showing only the fallback
         * layout as inflated.
         */
        override fun bindItem(holder: BaseViewHolder, data: Journey, position: Int) {
            when (data.orderType) {
                "01" -> bindPayableOrder(holder, data)
                "02" -> bindNormalOrder(holder, data)
                "03" -> bindCircleOrder(holder, data)
                "04" -> bindCustomOrder(holder, data)
                "07" -> bindPaidOrder(holder, data)
            }
        }

        /**
         * Status text comes from StatusFormatter.getFundOrderStatus and its colour from
         * getStatusColor; orderType defaults to "", and only custom orders pass "04".
         */
        private fun TextView.setStatusText(status: String?, orderType: String = "") {
            setTextValue(StatusFormatter.getFundOrderStatus(status, orderType))
            setTextColor(getStatusColor(status))
        }

        private fun bindPayableOrder(holder: BaseViewHolder, data: Journey) {
            // Visibility is set on every bind because holders are recycled; the pay button shows
            // only for status "08".
            holder.itemView.findViewById<View>(R.id.tv_top_pay).visibility =
                if (data.orderStatus == "08") View.VISIBLE else View.GONE

            holder.itemView.findViewById<TextView>(R.id.tv_top_pay_status).setStatusText(data.orderStatus)
            holder.itemView.findViewById<TextView>(R.id.tv_top_pay_amount)
                .setTextValue("${formatAmount(data.amount)}")
            holder.itemView.findViewById<TextView>(R.id.tv_top_time)
                .setTextValue(data.createTime ?: "--")

            holder.itemView.findViewById<TextView>(R.id.tv_top_pay).setOnClickListener {
                // Rapid repeated taps are dropped by DebounceUtils so one tap cannot start two
                // payment requests.
                if (!DebounceUtils.isNotFastClick()) return@setOnClickListener
                requestPayOrder(data)
            }
        }

        private fun bindPaidOrder(holder: BaseViewHolder, data: Journey) {
            holder.itemView.findViewById<View>(R.id.tv_top_pay).visibility = View.GONE

            holder.itemView.findViewById<TextView>(R.id.tv_top_pay_status).setStatusText(data.orderStatus)
            holder.itemView.findViewById<TextView>(R.id.tv_top_pay_amount)
                .setTextValue("${formatAmount(data.amount)}")
            holder.itemView.findViewById<TextView>(R.id.tv_top_time)
                .setTextValue(data.createTime ?: "--")

            holder.itemView.findViewById<TextView>(R.id.tv_top_pay).setOnClickListener {
                if (!DebounceUtils.isNotFastClick()) return@setOnClickListener
                requestPayOrder(data)
            }
        }

        /**
         * Card-recharge rows never show a pay button; a missing card number shows "--" and a
         * missing time shows an empty string.
         */
        private fun bindCircleOrder(holder: BaseViewHolder, data: Journey) {
            holder.itemView.findViewById<View>(R.id.tv_circle_pay).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_circle_amount)
                .setTextValue("${formatAmount(data.amount)}")
            holder.itemView.findViewById<TextView>(R.id.tv_circle_card)
                .setTextValue("${data.topupCardNo ?: "--"}")
            holder.itemView.findViewById<TextView>(R.id.tv_circle_pay_status).setStatusText(data.orderStatus)
            holder.itemView.findViewById<TextView>(R.id.tv_circle_time)
                .setTextValue(data.createTime ?: "")
        }

        private fun bindNormalOrder(holder: BaseViewHolder, data: Journey) {
            // Only the first trip is shown; getOrNull yields null for an empty list, which leads
            // to "--" for the line info.
            val trip = data.tripInfo.getOrNull(0)
            holder.itemView.findViewById<TextView>(R.id.tv_normal_line_info).text =
                if (trip?.getInLineInfo.isNullOrEmpty()) "--" else trip?.getInLineInfo
            // The in-station label is always hidden for normal rides.
            holder.itemView.findViewById<View>(R.id.tv_in_station).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_normal_amount).text =
                formatAmount(data.amount)
            holder.itemView.findViewById<TextView>(R.id.tv_normal_pay_status).setStatusText(data.orderStatus)
            holder.itemView.findViewById<TextView>(R.id.tv_normal_time).text = data.createTime ?: ""
        }

        private fun bindCustomOrder(holder: BaseViewHolder, data: Journey) {
            // Custom orders also read only the first trip, showing "--" for missing stations and
            // ticket count.
            val trip = data.tripInfo.getOrNull(0)

            holder.itemView.findViewById<TextView>(R.id.tv_custom_station_start_top).text =
                trip?.getInStation ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_custom_tickets).text =
                "${trip?.ticketCount?.let { "$it" } ?: "--"}"
            holder.itemView.findViewById<TextView>(R.id.tv_custom_station_end_top).text =
                trip?.getOutStation ?: "--"

            holder.itemView.findViewById<TextView>(R.id.tv_custom_station_start).text =
                trip?.getInStation ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_custom_station_end).text =
                trip?.getOutStation ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_custom_amount).text =
                formatAmount(data.amount)
            holder.itemView.findViewById<TextView>(R.id.tv_custom_pay_status)
                .setStatusText(data.orderStatus, "04")
            holder.itemView.findViewById<TextView>(R.id.tv_custom_time).text = data.createTime ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_custom_class_no).text = trip?.classNo ?: ""

            // The class status decides whether buy-again is offered for orders with status "02" or
            // "12".
            val classStatus: String? = trip?.classStatus

            // 底部操作按钮显隐
            val btnAction = holder.itemView.findViewById<TextView>(R.id.tv_custom_buy_again)
            // Every branch sets visibility so recycled holders never keep the previous row's
            // button state; "02"/"12" show it only when classStatus is "1" or "2", "08" always,
            // "10" unless payChannel is "05".
            when (data.orderStatus) {
                "02",
                "12" -> {
                    if (classStatus == "1" || classStatus == "2") {
                        btnAction.visibility = View.VISIBLE
                    } else {
                        btnAction.visibility = View.GONE
                    }
                }
                "08" -> btnAction.visibility = View.VISIBLE
                "10" -> {
                    if (data.payChannel != "05")
                        btnAction.visibility = View.VISIBLE
                    else btnAction.visibility = View.GONE
                }
                else -> btnAction.visibility = View.GONE
            }
            // The label follows the same status groups as the click handler below: "02"/"12" get
            // the buy-again text, "08"/"10" the pay text, others blank.
            btnAction.text = when (data.orderStatus) {
                "02",
                "12" -> "再次购买"
                "08",
                "10" -> "去支付"
                else -> ""
            }
            // Other statuses do nothing on click, which matches the button being hidden for them.
            btnAction.setOnClickListener {
                when (data.orderStatus) {
                    "02", "12" -> {
                        // Buy-again opens ClassesDetailsActivity with the first trip's classNo as
                        // "bus_class_no"; without a trip the tap does nothing.
                        if (trip != null) {
                            startActivity(
                                Intent(
                                    context,
                                    ClassesDetailsActivity::class.java
                                )
                                    .putExtra("bus_class_no", trip.classNo)
                            )
                        }
                    }
                    "08",
                    "10" -> {
                        // Payment goes through the same debounce check as the top-up rows.
                        if (DebounceUtils.isNotFastClick()) {
                            requestPayOrder(data)
                        }
                    }
                }
            }
        }
    }

    /**
     * type lets showFilter tell which panel is open; each row shows only the option's label, and
     * the value reaches applyFilterValue through the click listener.
     */
    inner class MyFilterAdapter(
        val type: Int,
        mData: MutableList<Pair<String, Any>>
    ) : SimpleAdapter<Pair<String, Any>>(mData, R.layout.item_order_filter) {

        override fun bindItem(holder: BaseViewHolder, data: Pair<String, Any>, position: Int) {
            // Only the label is bound, so the value's type does not matter here.
            holder.itemView.findViewById<TextView>(R.id.tv_filter_condition).text = data.first
        }
    }
}
