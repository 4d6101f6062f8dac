/*
 * Builds a bottom panel for one bus class: it inflates its own layout, shows the trip summary,
 * seat-sale progress and discount label, and lists the stations in a horizontal RecyclerView. Each
 * station row shows a boarding or alighting icon and, when buses are present, arrival and
 * departure markers; tapping a marker opens a bus popup. setClasses stores the class and calls
 * refresh, which goes through showClasses into updateStatus, and updateStatus drives the host
 * activity's buy button and map margin. updateBusArrivals fills the shared busMapsArray through
 * LineUtils and then rebinds the rows, and clearBusData empties those maps. The host context must
 * be a ClassesDetailsActivity, because updateStatus casts to it.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes.bottom

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.welraria.bjfy.customer.R as CustomerR
import com.welraria.bjfy.customer.net.bean.Bus
import com.welraria.bjfy.customer.net.bean.BusGps.BusArriveInfo
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.util.BusInfoViews
import com.welraria.bjfy.customer.util.NumberUtils
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.TextViewExt
import com.zd.traveller.baiyin.R

class ClassesDetailsBottomView @JvmOverloads constructor(
    var activity: Activity,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Icon for stations whose isUpOff equals ClassesDetailsActivity.boardingType(). It is loaded
     * once, on the first bind that needs it.
     */
    private val upImg: Drawable? by lazy {
        ContextCompat.getDrawable(
            context,
            R.drawable.icon_classes_up
        )
    }
    /**
     * Icon for every other station, including stations whose isUpOff is null.
     */
    private val downImg: Drawable? by lazy {
        ContextCompat.getDrawable(
            context,
            R.drawable.icon_classes_down
        )
    }

    /**
     * 站点实体列表适配器
     */
    inner class InfoRVAdapter :
        SimpleAdapter<Classes.Station>(
            ArrayList<Classes.Station>(),
            R.layout.item_classes_bottom
        ) {

        /**
         * Binds one station row in four steps: its name, its width, the up or down icon, and then
         * both bus markers, which read busMapsArray as it stands at bind time.
         */
        override fun bindItem(
            holder: BaseViewHolder,
            data: Classes.Station,
            position: Int
        ) {
            //把半角和全角括号换成竖排括号
            val name = data.stationName?.replace("(", "︵")?.replace(")", "︶")
                ?.replace("（", "︵")?.replace("）", "︶")
            // The !! calls assume the item layout contains these ids; a missing view throws here
            // rather than skipping the row.
            TextViewExt.setTextValue(holder.containerView?.findViewById<TextView>(CustomerR.id.item_bottom_name)!!, name)

            // Every row except the last gets a fixed 70dp width, and the last one wraps its
            // content. For example, with 5 stations, positions 0 to 3 are 70dp wide and position 4
            // wraps.
            val layoutParams = FrameLayout.LayoutParams(
                if (position == (itemCount - 1)) {
                    FrameLayout.LayoutParams.WRAP_CONTENT
                } else {
                    ConvertUtils.dp2px(70F)
                }, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            holder.containerView?.findViewById<LinearLayout>(CustomerR.id.item_bottom)!!.layoutParams = layoutParams
            // A null isUpOff falls through to the down icon, the same as a value that differs from
            // the boarding type.
            val upOff = data.isUpOff
            val upDownImage = holder.containerView
                ?.findViewById<ImageView>(CustomerR.id.item_bottom_up)!!
            upDownImage.setImageDrawable(
                if (upOff == null) {
                    downImg
                } else {
                    if (upOff == ClassesDetailsActivity.boardingType()) {
                        upImg
                    } else {
                        downImg
                    }
                }
            )
            //处理 bus
            handleBusIn(holder, data)
            // Both handlers reset their views before setting them, so a recycled holder never
            // keeps a marker from a previously bound station.
            handleBusOut(holder, data)
        }

        /**
         * 根据站点信息处理到站的巴士显示隐藏，及数据
         */
        private fun handleBusIn(holder: BaseViewHolder, data: Classes.Station) {
            //默认隐藏
            val rlBusIn =
                holder.containerView?.findViewById<RelativeLayout>(CustomerR.id.item_bottom_bus_in)!!
            // Starts hidden on every bind; it becomes visible again only below, when the station
            // has arriving buses.
            rlBusIn.visibility = View.INVISIBLE

            val tvBusIn = holder.containerView?.findViewById<TextView>(CustomerR.id.item_bottom_bus_tv)!!
            TextViewExt.setTextValue(tvBusIn, "")
            tvBusIn.visibility = View.INVISIBLE

            //判断有车辆时，显示出来
            val busInList: ArrayList<BusArriveInfo>? =
                busMapsArray[0][data.stationNo]
            // Index 0 of busMapsArray maps a stationNo to the buses arriving there, and a missing
            // key means no bus. The count text appears only for two or more buses: 3 buses shows
            // "3辆", while a single bus shows the marker with no number.
            if (busInList != null) {
                rlBusIn.visibility = View.VISIBLE
                if (busInList.size >= 2) {
                    TextViewExt.setTextValue(tvBusIn, "${busInList.size}辆")
                    tvBusIn.visibility = View.VISIBLE
                }
                // The click captures the list from this bind; after updateBusArrivals the row must
                // be rebound to pick up new data.
                rlBusIn.setOnClickListener {
                    onBusInClick(busInList, it)
                }
            }
        }

        /**
         * 显示到站巴士信息
         */
        private fun onBusInClick(busList: ArrayList<BusArriveInfo>?, anchor: View) {
            // The popup is kept on the outer view so that updateBusArrivals can dismiss it when
            // the data changes. A null list leaves popupWindow null.
            popupWindow = busList?.let { LineUtils.showBusPopup(activity, anchor, it) }
        }

        /**
         * 显示离站巴士信息
         */
        private fun onBusOutClick(busList: ArrayList<BusArriveInfo>?, anchor: View) {
            // Same popup handling as for arrivals, using the departure list.
            popupWindow = busList?.let { LineUtils.showBusPopup(activity, anchor, it) }
        }

        /**
         * 根据站点信息处理离站的巴士显示隐藏，及数据
         */
        private fun handleBusOut(holder: BaseViewHolder, data: Classes.Station) {
            //默认隐藏
            val rlBusOut =
                holder.containerView?.findViewById<RelativeLayout>(CustomerR.id.item_bottom_bus_out)!!
            // Reset in the same way as the arrival marker, because holders are reused.
            rlBusOut.visibility = View.INVISIBLE
            val tvBusOut =
                holder.containerView?.findViewById<TextView>(CustomerR.id.item_bottom_bus_two_tv)!!
            //默认隐藏
            TextViewExt.setTextValue(tvBusOut, "")
            tvBusOut.visibility = View.INVISIBLE

            //判断有车辆时，显示出来
            val busOutList: ArrayList<BusArriveInfo>? =
                busMapsArray[1][data.stationNo]
            // Index 1 of busMapsArray holds departures keyed by stationNo, and it follows the same
            // show and count rules as arrivals.
            if (busOutList != null) {
                rlBusOut.visibility = View.VISIBLE
                //只有一辆车时不显示数量
                if (busOutList.size >= 2) {
                    TextViewExt.setTextValue(tvBusOut, "${busOutList.size}辆")
                    tvBusOut.visibility = View.VISIBLE
                }
                rlBusOut.setOnClickListener {
                    onBusOutClick(busOutList, it)
                }
            }
        }


    }

    /**
     * First created in the second init block, which runs after the layout has been inflated.
     */
    private val infoRVAdapter: InfoRVAdapter by lazy {
        InfoRVAdapter()
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    init {
        // Kotlin runs property initializers and init blocks in textual order. This inflate must
        // stay above the findViewById fields, or they would receive null and fail as non-null
        // properties.
        LayoutInflater.from(context).inflate(R.layout.classes_bottom_view, this, true)
    }

    /**
     * All of these lookups need the inflated layout, which the init block above provides.
     */
    private val recyclerView: RecyclerView = findViewById(R.id.tv_bottom_rec)

    private val startStation: TextView = findViewById(R.id.bottomClassesStart)
    private val endStation: TextView = findViewById(R.id.bottomClassesEnd)
    private val classNo: TextView = findViewById(R.id.bottomClassesNumber)
    private val startTime: TextView = findViewById(R.id.bottomClassesStartTime)
    private val arriveTime: TextView = findViewById(R.id.bottomClassesEndTime)
    private val price: TextView = findViewById(R.id.bottomClassesMenoy)
    private val discountLabel: TextView = findViewById(R.id.bottomClassesMessage)
    private val progressLayout: LinearLayout = findViewById(R.id.bottomClassesProgress)
    private val progressBar: ProgressBar = findViewById(R.id.bottomClassesBar)
    private val nowProgress: TextView = findViewById(R.id.bottomClassesNowProgress)
    private val maxProgress: TextView = findViewById(R.id.bottomClassesMaxProgress)
    private val stopText: TextView = findViewById(R.id.bottomClassesStop)
    private val lineType: TextView = findViewById(R.id.bottomClassesLineType)

    /**
     * BUS 即将进站布局相关
     */
    private val etaStopsLayout: LinearLayout = findViewById(R.id.ll_eta_stops)
    private val stationJu: TextView = findViewById(R.id.tv_station_ju)
    private val stationName: TextView = findViewById(R.id.tv_station)

    private val stationNum: TextView = findViewById(R.id.tv_station_num)
    private val rlOne: RelativeLayout = findViewById(R.id.rl_one)
    private val timeOne: TextView = findViewById(R.id.tv_time_one)
    private val wifiOne: ImageView = findViewById(R.id.iv_wifi_one)
    private val stationOne: TextView = findViewById(R.id.tv_station_one)
    private val rlTwo: RelativeLayout = findViewById(R.id.rl_two)
    private val timeTwo: TextView = findViewById(R.id.tv_time_two)
    private val wifiTwo: ImageView = findViewById(R.id.iv_wifi_two)
    private val stationTwo: TextView = findViewById(R.id.tv_station_two)


    //辨别到离站后的 车辆信息
    private var busListsArray: Array<MutableList<BusArriveInfo>?> = arrayOfNulls(2)
    /**
     * Element 0 holds arrivals and element 1 holds departures, per the handlers above. Each map is
     * cleared in place by clearBusData rather than replaced.
     */
    private var busMapsArray: Array<HashMap<String, ArrayList<BusArriveInfo>>> =
        arrayOf(HashMap(), HashMap())

    /**
     * Set only through setClasses. showClasses displays data without storing it, so rebinding in
     * updateBusArrivals and clearBusData depends on setClasses having run.
     */
    private var classes: Classes? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Runs after every view field has been assigned, so the adapter and layout manager attach to a
     * resolved RecyclerView.
     */
    init {
        etaStopsLayout.visibility = View.VISIBLE
        recyclerView.adapter = infoRVAdapter
        recyclerView.layoutManager = linearLayoutManager
    }

    fun setChangeStatusListener(onSelect: (position: Int) -> Unit) {
        // Passes only the tapped row position to the caller and ignores the second listener
        // argument.
        infoRVAdapter.setOnItemClickListener { position, _ -> onSelect(position) }
    }

    fun showClasses(data: Classes) {
        TextViewExt.setTextValue(startStation, data.startStationName)
        TextViewExt.setTextValue(endStation, data.endStationName)
        TextViewExt.setTextValue(classNo, data.classNo)
        TextViewExt.setTextValue(startTime, "发车时间：${data.classStartTime}")
        TextViewExt.setTextValue(arriveTime, "预计抵达时间：${data.classArriveTime}")
        // The stored price is divided by 100 before display, so a stored value of 1250 shows as
        // the quotient of 1250 and 100.
        TextViewExt.setTextValue(price, NumberUtils.divide(data.price.toString(), "100").toString())

        // The label is shown only when it is non-empty and the class type is "1". Its text is
        // still set below even when it is hidden.
        if (data.discountLabel.isNullOrEmpty() || data.type != "1") {
            discountLabel.visibility = View.GONE
        } else {
            discountLabel.visibility = View.VISIBLE
        }

        TextViewExt.setTextValue(discountLabel, data.discountLabel)

        lineType.visibility = View.GONE
        // The seat counts and dates are passed on as they are; the status string decides which of
        // them matter.
        updateStatus(
            data.classStatus,
            data.soldSeat,
            data.minSeat,
            data.maxSeat,
            data.reservedProgress,
            data.isStandByTicket,
            data.advanceTo
        )
        // Replaces the station rows with this class's stations, which rebinds them against the
        // current bus maps.
        infoRVAdapter.setData(data.stationInfo)
    }

    /**
     * 更新班次状态
     */
    fun updateStatus(
        status: String?,
        soldSeat: Int,
        minSeat: Int,
        maxSeat: Int,
        reservedProgress: String?,
        standByTicket: String?,
        advanceTo: String?
    ) {
        // This cast throws if the view was created with any other context.
        val activity = context as ClassesDetailsActivity
        when (status) {
            "1" -> {
                updateSeatState(true, true)
                TextViewExt.setTextValue(stopText, "预售截止日期：${advanceTo}")
                activity.updateMapMargin(ConvertUtils.dp2px(269F))
                if (soldSeat >= minSeat) {
                    updateProgress(soldSeat, maxSeat, R.drawable.pb_drawable_background)
                    if (soldSeat >= maxSeat) {
                        activity.updateBuyButton(true)
                    }
                } else {
                    updateProgress(soldSeat, maxSeat, R.drawable.pb_drawable_background_red)
                }
            }
            "2" -> {
                // For status "2", standByTicket "0" passes true to updateBuyButton and any other
                // value, including null, passes false. Other statuses change nothing.
                if (standByTicket == "0") {
                    activity.updateBuyButton(true)
                } else {
                    activity.updateBuyButton(false)
                }
            }
        }
    }

    fun updateProgress(progress: Int, max: Int, drawable: Int) {
        // max is set before progress because ProgressBar clamps progress to the current max. For
        // example, setting 40 against an old max of 30 would be cut to 30.
        progressBar.max = max
        progressBar.progress = progress
        progressBar.progressDrawable = resources.getDrawable(drawable)
        TextViewExt.setTextValue(nowProgress, progress)
        TextViewExt.setTextValue(maxProgress, "/$max")
    }

    fun updateSeatState(showProgress: Boolean, showStop: Boolean) {
        // GONE rather than INVISIBLE, so hidden parts free their space.
        progressLayout.visibility = if (showProgress) View.VISIBLE else View.GONE
        stopText.visibility = if (showStop) View.VISIBLE else View.GONE
    }

    fun updateBusArrivals(busArrivals: ArrayList<BusArriveInfo>?) {
        //车辆按到站和离站分类
        LineUtils.classifyBusArrivals(
            busListsArray,
            busMapsArray,
            busArrivals
        )
        // Rebinding happens only once setClasses has stored a class. The open popup is dismissed
        // first because it shows the previous bus list.
        classes?.let {
            popupWindow?.dismiss()
            infoRVAdapter.setData(it.stationInfo)
        }

    }

    fun showBusInfo(busInfos: ArrayList<Bus.Info>? = null, from: String? = "") {
        // Passes the view references directly, so the binding of the two bus slots and the station
        // distance lives in BusInfoViews.
        BusInfoViews.bindBusInfo(
            busInfos,
            from,
            rlOne,
            rlTwo,
            timeOne,
            stationOne,
            timeTwo,
            stationTwo,
            stationJu,
            stationName,
            stationNum,
            wifiOne,
            wifiTwo
        )
    }

    /**
     * A null argument changes nothing. Otherwise the stations are bound twice: once here and again
     * inside refresh through showClasses.
     */
    fun setClasses(classes: Classes?, isRefresh: Boolean = true) {
        classes?.let {
            this.classes = it
            infoRVAdapter.setData(it.stationInfo)
            refresh()
        }

    }

    fun clearBusData() {
        // Empties both station maps in place, so the rebind below hides every bus marker.
        // busListsArray is left unchanged.
        busMapsArray.forEach { it.clear() }
        classes?.let { infoRVAdapter.setData(it.stationInfo) }
    }

    fun refresh() {
        // Does nothing until setClasses has stored a class.
        classes?.let { showClasses(it) }
    }

}
