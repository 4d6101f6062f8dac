/*
 * Runs the ticket-purchase screen for a scheduled bus route, in both a presale mode and a
 * date-based mode chosen by an intent flag. initData loads the wallet balance, the pay channels
 * and either the remaining-ticket data or the trip types. Picking the stations, dates and pay type
 * leads through loadTicketPrice and loadPrice to refreshTicketInfo, which sets totalPrice, reloads
 * coupons and calls updatePayAmount. The pay button checks the inputs and calls createOrder. It
 * then pays by balance password, or through PayHelper, whose result comes back to payHandler.
 */
package com.welraria.bjfy.customer.ui.formulatebus.buyticket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils as UtilToast
import com.blankj.utilcode.util.LogUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.PayTypeBean
import com.welraria.bjfy.customer.net.bean.RemainingTicketBean
import com.welraria.bjfy.customer.net.bean.TicketPriceBean
import com.welraria.bjfy.customer.net.bean.TripTypeBean
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.ui.coupon.select.SelectCouponActivity
import com.welraria.bjfy.customer.ui.mine.order.CustomOrderDetailActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.util.PayHelper
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.AgreementSpan
import com.zd.calendarlibrary.calendarview.CalendarDate
import com.zd.corelibrary.ext.clicks
import com.zd.corelibrary.ext.setTextSafely
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_buy_ticket.*

import java.util.ArrayList
import java.util.Calendar

/**
 * Most state lives in mutable fields that the async view-model callbacks write. All amounts are
 * kept in hundredths and divided by 100 only for display.
 */
class BuyTicketActivity : BaseActivity<BuyTicketViewModel>() {

    /**
     * Set only in the createOrder success callback. payHandler, payOrder and showPayDialog read it
     * afterwards.
     */
    private var orderId: String? = null

    /**
     * Set from the remaining-ticket tag, and only in date-based mode. It decides whether
     * loadTripTypes also fetches next month's trip type and how createOrder picks a routeType. In
     * presale mode it stays false.
     */
    private var nextMonthEnabled = false
    /**
     * Stays 0.0 when no user is logged in or the account flag is 0. clearPayTypeIfNeeded and the
     * pay-type dialog then treat any positive amount as more than the balance.
     */
    private var balance = 0.0
    /**
     * These three coupon fields together describe the applied coupon. The defaults ("", 0, 1) mean
     * no coupon, and a minimum pay amount of 1 hundredth.
     */
    private var couponId: String = ""
    private var couponAmount = 0
    private var couponMinAmount = 1

    /**
     * Receives the result map from PayHelper. Only the "9000" status opens BuyTicketResultActivity
     * with the success status. Every other status just shows a toast.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val map = msg.obj as Map<String?, String?>
            when (PayResult(map).resultStatus) {
                "9000" -> {
                    UtilToast.showShort("订单支付成功")
                    BuyTicketResultActivity.run {
                        start(this@BuyTicketActivity, typeBuyTicket, statusSuccess, orderId, isAboutBus())
                    }
                }
                "6002" ->
                    UtilToast.showShort("订单支付网络连接出错，请重试")
                "6004" ->
                    UtilToast.showShort("未获取到支付结果，请稍后查询重试")
                "5000" ->
                    UtilToast.showShort("订单支付重复请求")
                "4000" ->
                    UtilToast.showShort("订单支付失败")
                "6001" ->
                    UtilToast.showShort("订单支付已取消")
                else ->
                    UtilToast.showShort("支付错误")
            }
        }
    }
    /**
     * Undiscounted total in hundredths, worked out in refreshTicketInfo. updatePayAmount subtracts
     * the coupon from it.
     */
    private var totalPrice = 0.0

    /**
     * Chosen in showStationPicker. Their stationSort values limit each other's picker lists, and
     * their priceStationSort values are sent to getTicketPrice.
     */
    var startStation: Classes.Station? = null
    var endStation: Classes.Station? = null

    /**
     * loadTripTypeByMonth files each trip-type result into one of these by comparing its month
     * with next month. nextMonthTrip stays null unless nextMonthEnabled led to a second request.
     */
    private var currentMonthTrip: TripTypeBean? = null

    private var nextMonthTrip: TripTypeBean? = null

    /**
     * 购票价格
     */
    private var ticketPrice: TicketPriceBean? = null

    /**
     * Holds the channel list from getPayChannels. It is replaced by the dialog's returned
     * selection, so the dialog reopens with the last choice.
     */
    private var payChannel: PayChannelBean? = null

    /**
     * 支付方式
     */
    private var payType: PayTypeBean? = null

    /**
     * 应付金额
     */
    private var payAmount = 0.0


    /**
     * A remaining-ticket tag equal to this value enables next-month loading and is passed to the
     * date picker as a flag.
     */
    private val normalTypeCode = "01"

    /**
     * These intent extras are read lazily and fall back to "" when missing.
     */
    val busClassNo: String by lazy {
        intent.getStringExtra("bus_class_no") ?: ""
    }
    val busRouteNo: String by lazy {
        intent.getStringExtra("bus_route_no") ?: ""
    }
    val startStationName: String by lazy {
        intent.getStringExtra("bus_start_station") ?: ""
    }
    val endStationName: String by lazy {
        intent.getStringExtra("bus_end_station") ?: ""
    }
    private val busLineSubType: String by lazy {
        intent.getStringExtra("bus_line_sub_type") ?: ""
    }
    private val busPrice: String by lazy {
        intent.getStringExtra("bus_price") ?: ""
    }

    private val isAbout: Boolean by lazy {
        intent.getBooleanExtra("bus_about", false)
    }

    /**
     * The cast expects the extra to hold an ArrayList of Classes.Station. The station pickers call
     * first() and last() on it.
     */
    private val stationList: ArrayList<Classes.Station> by lazy {
        if (intent != null) {
            intent.getSerializableExtra("bus_station_info") as ArrayList<Classes.Station>

        } else {
            arrayListOf()
        }

    }

    /**
     * Filled once in initView from isUpOff: 1 or 3 can board, 2 or 3 can alight, so a station with
     * 3 appears in both lists.
     */
    private val boardingStations = arrayListOf<Classes.Station>()
    private val alightingStations = arrayListOf<Classes.Station>()

    /**
     * Rebuilt on every picker open, so each picker shows only stations consistent with the other
     * end chosen so far.
     */
    private val boardingFiltered = arrayListOf<Classes.Station>()
    private val alightingFiltered = arrayListOf<Classes.Station>()

    /**
     * This list is replaced by the date dialog's list and sorted in place. Index 0 is therefore
     * always the earliest chosen date.
     */
    private var selectedDates: ArrayList<CalendarDate> = arrayListOf()

    /**
     * Presale mode loads trip types straight away. Date mode waits for the remaining-ticket
     * response, because nextMonthEnabled must be set before loadTripTypes runs.
     */
    override fun initData() {
        if (UserManager.currentUser != null) {
            if (UserManager.currentUser?.isOPenAccount != 0) {
                viewModel.loadBalance({
                    balance = it?.balance ?: 0.0
                }, {
                    toast("${it.message}，请退出重进")
                })
            }
        }

        loadPayChannels()

        // 是否为预售
        if (isAboutBus()) {
            loadTripTypes()
        } else {
            //获取可乘车日期
            loadRemainingTickets()
        }


    }

    /**
     * 加载当月及次月的行程类型
     */
    private fun loadTripTypes() {
        // java.util.Date.month is zero-based, so +1 gives the calendar month and +2 the next one.
        // In December, 11+2=13 is wrapped to 1.
        loadTripTypeByMonth(TimeUtils.getNowDate().month + 1)
        if (nextMonthEnabled) {
            loadTripTypeByMonth(wrapMonth(TimeUtils.getNowDate().month + 2))
        }
    }

    /**
     * 获取可用优惠券
     */
    private fun loadCoupons() {
        // Maps the pay channel to the coupon query's payWay code. The same table is repeated in
        // onCouponFilter, so both must change together.
        val payWay = when (payType?.channelId) {
            "01" -> "3"
            "02" -> "4"
            "04" -> "1"
            "05" -> "2"
            else -> ""
        }
        val bankCode = payType?.bankInfo?.bankCode ?: ""
        // On success, an empty list disables the coupon row and resets the coupon fields.
        // Otherwise the first coupon in the list is applied automatically. Both paths, and the
        // failure path, end in updatePayAmount.
        viewModel.getAvailableCoupons(totalPrice.toInt(), payWay, bankCode, {
            if (it.isNullOrEmpty()) {
                tvQ.setTextSafely("无可用优惠券")
                tvQ.setTextColor(resources.getColor(R.color.black25))
                imgArrow.visibility = View.GONE
                layoutQ.isEnabled = false
                this.couponAmount = 0
                this.couponMinAmount = 1
                this.couponId = ""
            } else {
                this.couponId = it.first().couponsId ?: ""
                this.couponAmount = it.first().amount
                this.couponMinAmount = it.first().minAmount
                imgArrow.visibility = View.VISIBLE
                layoutQ.isEnabled = true
                updateCouponView(true)
            }
            // 更新总金额
            updatePayAmount()
        }, {
            updateCouponView(false)
            // 更新总金额
            updatePayAmount()
        })
    }

    private fun loadPayChannels() {
        viewModel.getPayChannels(
            { payChannel = it },
            { toast(it.message.toString()) })
    }

    /**
     * 获取车票剩余数量
     */
    private fun loadRemainingTickets() {
        // The month sent is the current calendar month. The response supplies the tag and the
        // ticket-left data, which the date picker needs later, so the date row only becomes
        // clickable after this succeeds.
        viewModel.run {
            getRemainingTickets(busClassNo, TimeUtils.getNowDate().month + 1,
                {
                    it?.let {
                        nextMonthEnabled = (it.tag == normalTypeCode)
                        loadTripTypes()
                        layoutDate.setOnClickListener { _ ->
                            onDateFilter(it)
                        }
                    }
                },
                { this@BuyTicketActivity.toast("${it.message}，请退出重进") })
        }
    }

    /**
     * Stations must be picked first, because a non-empty date choice goes on to loadTicketPrice,
     * which needs both of them.
     */
    private fun onDateFilter(ticketInfo: RemainingTicketBean) {
        if (startStation == null || endStation == null) {
            toast("请先选择上下车站点")
            return
        }
        val now = Calendar.getInstance().time

        // selectedDates is passed in as the current selection. The last argument tells the picker
        // whether the tag matches normalTypeCode.
        DialogFactory.showDatePickerDialog(
            this@BuyTicketActivity, now, selectedDates, ticketInfo.ticketLeftInfo,
            ticketInfo.tag == normalTypeCode
        ) {
            // An empty result clears the dates and hides the ticket info, but it doesn't clear
            // totalPrice or the coupon state.
            if (it.isNullOrEmpty() || it.size == 0) {
                selectedDates.clear()
                viewDate.visibility = View.GONE
                tvDate.visibility = View.GONE
                tvDateCount.setTextColor(resources.getColor(R.color.black25))
                tvDateCount.setTextSafely("请选择")
                layoutTicketInfo.visibility = View.GONE
            } else {
                viewDate.visibility = View.VISIBLE
                tvDate.visibility = View.VISIBLE
                tvDateCount.setTextColor(resources.getColor(R.color.black85))
                tvDateCount.setTextSafely("${it.size}天")

                // The dialog's list becomes the field itself, so the sort below also reorders
                // selectedDates.
                this@BuyTicketActivity.selectedDates = it

                //升序排序
                sortDates(it)

                // Builds a display list such as "3-5、3-6" for two dates, with no separator after
                // the last one.
                var dateStr = StringBuilder()
                it.forEachIndexed { index, date ->
                    if (index == it.size - 1) {
                        dateStr.append("${date.month}-${date.day}")
                    } else {
                        dateStr.append("${date.month}-${date.day}、")
                    }
                }
                tvDate.setTextSafely(dateStr.toString())
                // 请求车辆票价
                loadTicketPrice()
            }
        }
    }

    /**
     * 升序排序
     */
    private fun sortDates(dates: ArrayList<CalendarDate>?) {
        dates?.let {
            if (it.size > 1) {
                // The key packs year, month and day into one number, so numeric order is calendar
                // order. For example, month 3 day 5 adds 305 and month 12 day 1 adds 1201.
                it.sortBy { date -> date.year * 10000 + date.month * 100 + date.day }
            }
        }
    }

    /**
     * 上下车站点都已选择时请求票价
     */
    private fun loadTicketPrice() {
        // In presale mode the price uses the current month. Otherwise it uses the month of the
        // earliest selected date.
        if (startStation != null && endStation != null) {
            if (selectedDates.isNotEmpty() || isAboutBus()) {
                if (isAboutBus()) {
                    loadPrice(TimeUtils.getNowDate().month + 1)
                } else {
                    loadPrice(selectedDates[0].month)
                }
            }
        }
    }

    /**
     * 更新购票信息UI
     */
    private fun refreshTicketInfo() {
        // Runs after each successful price load. It recomputes totalPrice from scratch, so an
        // earlier coupon is re-evaluated below.
        layoutTicketInfo.visibility = View.VISIBLE

        // Date mode: the ticket count is the number of selected dates, and the total is that count
        // times ticketPrice.price. For example, 3 dates at 800 gives 2400, shown as 24 元.
        if (!isAboutBus()) {
            if (selectedDates.size == 0) {
                return
            }
            tvTicketNum.setTextSafely("${selectedDates.size} 张")
            tvDiscount.setTextSafely(formatDiscount(ticketPrice?.discount))
            tvTicketOriginalPrice.setTextSafely(
                "${NumberUtils.divide((ticketPrice?.originalPrice ?: "null").toString(), "100")} 元")

            val originalTotalPrice = computeOriginalTotal(ticketPrice)
            totalPrice = originalTotalPrice

            tvTotalMoney.text = "${NumberUtils.divide(originalTotalPrice.toString(), "100")} 元"
            // When a next-month trip exists, the voucher flag comes from the trip whose month
            // matches the earliest selected date. When no month matches, the next month's trip is
            // used.
            if (nextMonthTrip == null) {
                updateCouponVisibility(currentMonthTrip?.fUseVoucher == "1")
            } else {
                val currentMonth = selectedDates[0].month
                val shouldUseCurrent =
                    currentMonthTrip?.month != null && currentMonth == currentMonthTrip?.month

                val useVoucher = if (shouldUseCurrent) {
                    currentMonthTrip?.fUseVoucher == "1"
                } else {
                    nextMonthTrip?.fUseVoucher == "1"
                }
                updateCouponVisibility(useVoucher)
            }
        } else {
            // Presale mode: the count is the trip's limitCount, so 5 tickets at 800 give a total
            // of 4000.
            tvTicketNum.setTextSafely("${currentMonthTrip?.limitCount} 张")
            val count = currentMonthTrip?.limitCount ?: "null"
            val boardingPrice = ticketPrice?.price ?: "null"
            val originalTotalPrice = NumberUtils.multiply("$count", "$boardingPrice")
            totalPrice = originalTotalPrice
            tvTotalMoney.text = "${NumberUtils.divide(originalTotalPrice.toString(), "100")} 元"
            tvTicketOriginalPrice.setTextSafely(
                "${NumberUtils.divide((ticketPrice?.originalPrice ?: "null").toString(), "100")} 元")

            updateCouponVisibility(currentMonthTrip?.fUseVoucher == "1")
            tvDiscount.setTextSafely(formatDiscount(ticketPrice?.discount))
        }
        // payAmount first takes the undiscounted total, and updatePayAmount then subtracts any
        // coupon. Coupons are reloaded only when the coupon row is visible for this trip; a trip
        // without vouchers drops the coupon chosen before.
        payAmount = totalPrice
        if (layoutQ.visibility == View.VISIBLE) {
            this@BuyTicketActivity.loadCoupons()
        } else {
            updateCouponView(false)
            couponMinAmount = 1
        }
        // 修改支付总额

        updatePayAmount()

    }

    /**
     * Only folds values above 12 back by 12, which is enough for the current month + 2 (at most
     * 13).
     */
    private fun wrapMonth(month: Int): Int {
        return if (month > 12) month - 12 else month
    }

    private fun updateCouponVisibility(visible: Boolean) {
        if (!visible) {
            layoutQ.visibility = View.GONE
            view1.visibility = View.GONE
        } else {
            layoutQ.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
        }
    }

    /**
     * Used only for the order's total field, with originalPrice as the unit price. It multiplies
     * by limitCount in presale mode and by the date count otherwise.
     */
    private fun computeTotalAmount(boardingPrice: String): Double {
        return if (isAboutBus()) {
            NumberUtils.multiply(currentMonthTrip?.limitCount.toString(), boardingPrice)
        } else {
            NumberUtils.multiply(selectedDates.size.toString(), boardingPrice)
        }
    }


    /**
     * Sets up the static labels, the station lists and the click handlers. The pay amount shows
     * "--.--" until updatePayAmount first runs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setBackEnabled(true)

        tvPayCount.text = "--.--"
        tvPayUnit.visibility = View.GONE

        // 过滤站点
        stationList.run {
            boardingStations.clear()
            boardingStations.addAll(filter { it.isUpOff == 1 || it.isUpOff == 3 })

            alightingStations.clear()
            alightingStations.addAll(filter { it.isUpOff == 2 || it.isUpOff == 3 })
        }

        // 始发站
        tvStart.text = startStationName
        // 终点站
        tvEnd.text = endStationName
        // 价格
        tvChannelInfo.text = busPrice
        tvNo.text = busClassNo


        // 用户须知
        val spannableString = SpannableString("请阅读《定制公交乘客须知》并勾选")
        // Span ends are exclusive, so 3 to 13 covers the bracketed title from 《 to 》 inside the
        // prompt. That title is what becomes clickable.
        spannableString.setSpan(
            AgreementSpan("定制公交乘客须知", "07", this),
            3, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvAgreement.text = spannableString
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()


        // Presale mode hides the date row, so selectedDates stays empty and the date check on pay
        // is skipped.
        if (isAboutBus()) {
            layoutOutDate.visibility = View.GONE
            tvBuyTips.text = "预售车票5张起售，线路开通后前5天可用\n车辆将在首站准点发车，途径站进站时间为大数据预测值，结合实时路况可能存在偏差"
        } else {
            layoutOutDate.visibility = View.VISIBLE
            tvBuyTips.text = "车辆将在首站准点发车，途径站进站时间为大数据预测值，结合实时路况可能存在偏差"

        }


        // 进入上车站点
        layoutStartStation.setOnClickListener {
            onStartStationFilter(it)
        }
        // 下车站点
        layoutEndStation.setOnClickListener {
            onEndStationFilter(it)
        }
        // 支付方式
        layoutPayType.setOnClickListener {
            onPayTypeFilter(it)
        }
        // 优惠券
        layoutQ.setOnClickListener {
            onCouponFilter(it)
        }

        // The checks run in this order and stop at the first failure: boarding station, alighting
        // station, dates (date mode only), pay type, then agreement.
        tvPay.clicks {
            if (startStation == null) {
                toast("请选择上车站点")
                return@clicks
            }
            if (endStation == null) {
                toast("请选择下车站点")
                return@clicks
            }
            if (selectedDates.size == 0 && !isAboutBus()) {
                toast("请选择乘车日期")
                return@clicks
            }
            if (payType == null) {
                toast("请选择支付方式")
                return@clicks
            }
            if (!tvAgreement.isChecked) {
                toast("请阅读并勾选《乘客须知-退款规则》")
                return@clicks
            }

            // A WeChat payment ("02") is stopped here when the app isn't installed, before any
            // order is created. The fallback shows a plain centred Toast if ToastUtils.show throws.
            if (payType?.channelId == "02" && !PayHelper().isWxInstalled(this)) {
                try {
                    ToastUtils.show("您尚未安装微信！")
                } catch (e: Exception) {
                    val toast = Toast.makeText(applicationContext, "您尚未安装微信！", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
                return@clicks
            }


            // Turns each selected date into a zero-padded string. For example, month 3 day 7
            // becomes "<year>-03-07".
            var selectedTrips = ArrayList<String>()
            selectedDates.forEach {
                var strDate =
                    "${it.year}-${if (it.month < 10) "0${it.month}" else "${it.month}"}-${if (it.day < 10) "0${it.day}" else it.day}"
                selectedTrips.add(strDate)
            }
            // Sends the ticket count (limitCount or date count), the original-price total, the
            // coupon and the payAmount, both cut to Int. The routeType comes from the trip
            // matching the earliest date when next month is enabled. A bank code is sent only for
            // channel "05".
            viewModel.createOrder(busRouteNo,
                busClassNo,
                startStation?.stationName,
                startStation?.stationNo,
                endStation?.stationName,
                endStation?.stationNo,
                selectedTrips,
                if (isAboutBus()) currentMonthTrip?.limitCount else selectedTrips.size,
                computeTotalAmount(ticketPrice?.originalPrice.toString()).toInt(),
                couponId,
                couponAmount,
                payAmount.toInt(),
                payType?.channelId,
                ticketPrice?.discount,
                if (isAboutBus() || !nextMonthEnabled) {
                    currentMonthTrip?.routeType
                } else
                    if (selectedDates[0].month == currentMonthTrip?.month) {
                        currentMonthTrip?.routeType
                    } else {
                        nextMonthTrip?.routeType
                    },
                if (payType?.channelId == "05") {
                    payType?.bankInfo?.bankCode
                } else
                    ""
                , { order ->
                    order?.let {
                        // orderId must be stored before paying, because the payment callbacks and
                        // the result screen read it.
                        orderId = it.orderId
                        // 余额支付需输入支付密码
                        if (payType?.channelId == "04") {
                            showPayDialog()
                        } else {
                            payOrder(it.payInfo ?: "")
                        }
                    }
                },
                {
                    toast("${it.message}")
                })
        }

        imgBack.setOnClickListener {
            finish()
        }
    }

    /**
     * 优惠券
     */
    private fun onCouponFilter(view: View?) {
        // Opens the coupon list filtered by the current pay channel and bank. The result comes
        // back through onActivityResult.
        val bankCode = payType?.bankInfo?.bankCode ?: ""
        val payWay = when (payType?.channelId) {
            "01" -> "3"
            "02" -> "4"
            "04" -> "1"
            "05" -> "2"
            else -> ""
        }
        SelectCouponActivity.run {
            start(this@BuyTicketActivity, payWay, bankCode)
        }
    }

    /**
     * 扣除优惠券后计算应付金额，不低于优惠券最低支付金额
     */
    private fun updatePayAmount() {
        // The amount due never drops below couponMinAmount. For example, 1000 − 300 = 700 is kept.
        // With a total of 200 and a coupon of 300, the result is −100, which is not > 1, so 1 is
        // charged.
        payAmount = if (totalPrice - couponAmount > couponMinAmount) {
            totalPrice - couponAmount
        } else {
            couponMinAmount.toDouble()
        }

        tvPayCount.text = NumberUtils.divide(payAmount.toString(), "100").toString()

        tvPayUnit.visibility = View.VISIBLE

        // Runs after every recomputation, so a balance payment chosen earlier is dropped as soon
        // as the new amount exceeds the balance.
        clearPayTypeIfNeeded()
    }

    /**
     * 余额不足时清除余额支付方式
     */
    private fun clearPayTypeIfNeeded() {
        // Clearing payType here makes the pay button ask for a pay method again.
        if (payType?.channelId == "04" && balance < payAmount) {
            payType = null
            tvPayType.text = "请选择"
            tvPayType.setTextColor(Color.parseColor("#40000000"))
        }
    }


    /**
     * Date-mode total: the number of selected dates times the discounted unit price.
     */
    private fun computeOriginalTotal(ticketPrice: TicketPriceBean?): Double {
        return NumberUtils.multiply(selectedDates.size.toString(), "${ticketPrice?.price ?: "null"}")
    }

    /**
     * 进入上车站点
     */
    private fun onStartStationFilter(view: View?) {
        // With no alighting station yet, only the route's last station is excluded. Otherwise only
        // stations before the alighting station remain. For example, with the alighting
        // stationSort at 4, boarding choices are the ones with sort 1 to 3.
        boardingFiltered.clear()
        if (endStation == null) {
            boardingFiltered.addAll(boardingStations.filter {
                it.stationSort != stationList.last().stationSort
            })
        } else {
            boardingFiltered.addAll(boardingStations.filter {
                it.stationSort < endStation!!.stationSort
            })
        }
        showStationPicker(true, boardingFiltered)
    }

    /**
     * 下车站点
     */
    private fun onEndStationFilter(view: View?) {
        alightingFiltered.clear()
        // Mirrors the boarding filter: with no boarding station, the route's first station is
        // excluded. Otherwise only stations after the boarding station remain.
        if (startStation == null) {
            alightingFiltered.addAll(alightingStations.filter {
                it.stationSort != stationList.first().stationSort
            })
        } else {
            alightingFiltered.addAll(alightingStations.filter {
                it.stationSort > startStation!!.stationSort
            })
        }
        showStationPicker(false, alightingFiltered)
    }


    /**
     * The balance >= payAmount flag lets the dialog know whether the balance covers the current
     * amount.
     */
    private fun onPayTypeFilter(layoutPayType: View?) {
        DialogFactory.createPayTypeDialog(
            this,
            payChannel,
            balance,
            balance >= payAmount, { selection: PayChannelBean?, label: String? ->
                this@BuyTicketActivity.payChannel = selection
                // Only a channel flagged isSelected sets payType. For channel "05", the selected
                // bank's details are also copied into it.
                selection?.channelsInfo?.forEach {
                    if (it.isSelected) {
                        if (it.channelId == "05") {
                            it.bankInfo.forEach {
                                if (it.isSelected) {
                                    payType = PayTypeBean(
                                        "05", PayTypeBean.BankInfo(
                                            it.bankCode,
                                            it.bankName, it.phoneNum, it.iconUrl
                                        )
                                    )
                                }
                            }

                        } else {
                            payType = PayTypeBean(it.channelId, null)
                        }
                    }
                }
                tvPayType.text = label
                tvPayType.setTextColor(Color.parseColor("#BF000000"))

                // Coupons depend on payWay and bank code, so a new pay type reloads them, and that
                // in turn recomputes the pay amount.
                loadCoupons()
            },
            { isSelectedWallet ->
                if (AppUtils.isAppInstalled("cn.gov.pbc.dcep")) {
                    if (isSelectedWallet) {
                        DialogFactory.createDialog(
                            this@BuyTicketActivity,
                            "未绑定数字钱包，是否打开数字\n人民币App进行推送？", null, "取消", "打开",
                            null, null, {
                                bindWallet()
                            }, {
                            })
                            .show()
                    } else {
                        bindWallet()
                    }
                } else {
                    DialogFactory.showWalletDownloadDialog(this@BuyTicketActivity, {
                        bindWallet()
                    }, {
                    })
                }
            })
            .show()
    }

    /**
     * 展示选择站点
     */
    private fun showStationPicker(
        isStart: Boolean,
        stations: ArrayList<Classes.Station>
    ) {
        // options1 is the index into the stations list passed to setPicker. Each pick calls
        // loadTicketPrice, which only requests a price once both stations are set.
        val pvOptions =
            DialogFactory.createPickerBuilder(this) { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                if (isStart) {
                    tvStartStation.setTextSafely(stations[options1].toString())
                    tvStartStation.setTextColor(Color.parseColor("#BF000000"))
                    startStation = stations[options1]
                } else {
                    tvEndStation.setTextSafely(stations[options1].toString())
                    tvEndStation.setTextColor(Color.parseColor("#BF000000"))
                    endStation = stations[options1]
                }
                loadTicketPrice()
            }.build<Classes.Station>()

        pvOptions.setPicker(stations)
        pvOptions.show()

    }

    /**
     * 获取订单号后请求支付
     */
    private fun payOrder(payInfo: String) {
        // Channel "02" uses the WeChat pay type and every other channel the Alipay type. The JSON
        // extra carries the order id, the pay type, a charge type and the presale flag, and
        // results are delivered to payHandler.
        PayHelper().run {
            pay(
                this@BuyTicketActivity,
                if (payType?.channelId == "02") PayHelper.getWxPayType() else PayHelper.getAliPayType(),
                payInfo,
                payHandler,
                "{\"order_id\":\"$orderId\",\"pay_type\":${BuyTicketResultActivity.customBusPayType},\"charge_type\":\"03\",\"is_presale\":${isAboutBus()}}"
            )
        }
    }

    /**
     * 优惠券显示
     */
    private fun updateCouponView(isAvail: Boolean) {
        // With a coupon, the row shows its amount, for example 300 as "-￥3". Without one, the
        // coupon id and amount are reset, but couponMinAmount is left for the caller to handle.
        if (isAvail) {
            tvQ.setTextColor(resources.getColor(R.color.black85))
            tvQ.setTextSafely("-￥${
                NumberUtils.divide(couponAmount.toString(), "100")
            }")

        } else {
            couponId = ""
            couponAmount = 0
            tvQ.setTextSafely("请选择")
            tvQ.setTextColor(resources.getColor(R.color.black25))
        }
    }


    /**
     * 获取车票价格
     */
    private fun loadPrice(month: Int) {
        // The price request uses each station's priceStationSort, not its stationSort. Success
        // stores ticketPrice and immediately redraws through refreshTicketInfo.
        val onSort = startStation?.priceStationSort
        val offSort = endStation?.priceStationSort
        viewModel.run {
            getTicketPrice(busRouteNo, busClassNo, onSort, offSort, month,
                { ticketPrice = it;refreshTicketInfo() },
                { this@BuyTicketActivity.toast("${it.message}") })
        }
    }

    private fun isAboutBus(): Boolean {
        return isAbout
    }


    /**
     * 绑定钱包
     */
    private fun bindWallet() {
        viewModel.run {
            getSignParam("taxa://uniwallet/bind?", {
                val uri = Uri.parse("dcep://uniwallet/startApp?${it?.hrefParam}")
                LogUtils.e(uri.toString())
                var intent = Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
                startActivity(intent)
            }, {
                this@BuyTicketActivity.toast("${it.message}")
            })
        }
    }

    /**
     * A response whose month equals next month goes to nextMonthTrip, and any other response,
     * including one with a null month, goes to currentMonthTrip. In presale mode the tips text is
     * rewritten with limitCount.
     */
    private fun loadTripTypeByMonth(month: Int) {
        viewModel.run {
            getTripType(busRouteNo, busClassNo, month,
                {
                    val nextMonth = wrapMonth(TimeUtils.getNowDate().month + 2)
                    if (it?.month != null && nextMonth == it.month) {
                        nextMonthTrip = it
                    } else {
                        currentMonthTrip = it
                    }
                    if (isAboutBus()) {
                        this@BuyTicketActivity.tvBuyTips!!.text =
                            "预售车票${currentMonthTrip?.limitCount}张起售，线路开通后前${currentMonthTrip?.limitCount}天可用\n" +
                                    "车辆将在首站准点发车，途径站进站时间为大数据预测值，结合实时路况可能存在偏差"
                    }

                },
                {
                    this@BuyTicketActivity.toast(
                        "${it.message}"
                    )
                })
        }
    }

    /**
     * The request code isn't checked. Any OK result is read as a coupon selection, and a missing
     * coupon clears the current one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val coupon = data?.getParcelableExtra<CouponBean>("coupon")

            if (coupon != null) {
                this@BuyTicketActivity.couponId =
                    data?.getParcelableExtra<CouponBean>("coupon")?.couponsId ?: ""
                this@BuyTicketActivity.couponAmount =
                    data?.getParcelableExtra<CouponBean>("coupon")?.amount?.toInt() ?: 0

                this@BuyTicketActivity.couponMinAmount =
                    data?.getParcelableExtra<CouponBean>("coupon")?.minAmount?.toInt() ?: 0
                updateCouponView(true)
            } else {
                updateCouponView(false)
            }
        }
        // This runs whatever the result code was, so a cancelled selection still refreshes the pay
        // amount and the balance check.
        updatePayAmount()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy_ticket
    }


    /**
     * 支付密码弹框
     */
    private fun showPayDialog() {

        // The dialog receives the amount due as an Int in hundredths. The entered value is passed
        // to balancePay together with orderId.
        DialogFactory.createPasswordDialog(
            this,
            payAmount.toInt(),
            {
                // Both callbacks open the order detail for orderId. A failed balance payment shows
                // its message.
                this.startActivity(Intent().apply {
                    putExtra("orderId", orderId)
                }.setClass(this@BuyTicketActivity, CustomOrderDetailActivity::class.java))
            },
            {
                viewModel.balancePay(
                    it, orderId, {
                        this.startActivity(Intent().apply {
                            putExtra("orderId", orderId)
                        }.setClass(this, CustomOrderDetailActivity::class.java))
                    }, {
                        toast("${it.message}")
                    })
            }
        ).show()
    }
}

/**
 * "100" means no discount. A value ending in 0 shows only its first digit, so "80" becomes "8 折",
 * while "85" stays "85 折".
 */
private fun formatDiscount(discount: String?): String {
    return if (discount == "100") {
        "无折扣"
    } else {
        if (discount?.last().toString() == "0") {
            "${discount?.first()} 折"
        } else {
            "$discount 折"
        }
    }
}
