/*
 * Helpers for a bus line screen. Shared mutable fields hold the selected station, line and
 * direction. String formatters turn service times, amounts and distances into display text. View
 * helpers shift views below a transparent status bar, spin a refresh icon and show a popup listing
 * arriving buses. classifyBusArrivals fills arrays that the caller owns and passes back in on each
 * refresh: buses split by arrival status 1 and 2, each split then grouped by station id.
 * updateMarkersVisibility shows or hides map markers by zoom level. Because this is a Kotlin
 * object, its fields are one instance shared by every caller.
 */
package com.welraria.bjfy.customer.ui.line.utils

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.Marker
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.view.CardBackgroundDrawable
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showText
import com.zd.traveller.baiyin.R

/**
 * @功能简述: 路线查询工具类
 **/
object LineUtils {
    // 站点id
    var stationNo: String = ""
    // 当前索引值
    var currentIndex: Int = 0
    /**
     * These fields are public, mutable and unsynchronized, so any caller can overwrite them and a
     * reader sees whichever value was written last.
     */
    var stationName: String = ""
    var witch = "0"
    var routeNo: String = ""
    var direction: String = "0"

    /**
     * 将状态栏高度加到各view的上边距
     */
    fun applyStatusBarMargin(activity: Activity, vararg v: View) {
        // The status bar is made transparent so content draws beneath it, which is why each view's
        // top margin grows by the bar height below.
        BarUtils.transparentStatusBar(activity)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        v.forEach {
            val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null) {
                // The margin is increased rather than set, so calling this twice on the same view
                // adds the height twice. Views whose params are not MarginLayoutParams are skipped
                // without notice.
                lp.topMargin += statusBarHeight
                it.layoutParams = lp
            }
        }
    }

    /**
     * 处理最早最晚时间字符串
     */
    fun formatLineTitle(
        begin: String?,
        end: String?,
    ): String {
        val text: String
        // Each side falls back to "--" on its own when null or empty. For example, begin "06:00"
        // with a null end gives "首06:00 末--".
        if (!begin.isNullOrEmpty() && !end.isNullOrEmpty()) {
            text = "首$begin 末$end"
        } else if (!begin.isNullOrEmpty() && end.isNullOrEmpty()) {
            text = "首$begin 末--"
        } else if (begin.isNullOrEmpty() && !end.isNullOrEmpty()) {
            text = "首-- 末$end"
        } else {
            text = "首-- 末--"
        }
        return text
    }

    /**
     * 格式化起止区间，两者相同或end为"0"时只显示start
     */
    fun formatStationRange(
        start: String?,
        end: String?,
    ): String{
        val text: String
        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            when {
                // An equal pair or an end of "0" collapses to the single formatted start. For
                // example, ("2","2") and ("2","0") both give formatAmount("2"), while ("1","2")
                // joins the two formatted amounts with a hyphen.
                start == end -> {
                    text = StatusFormatter.formatAmount(start)
                }
                end == "0" -> {
                    text = StatusFormatter.formatAmount(start)
                }
                else -> {
                    text =
                        "${StatusFormatter.formatAmount(
                            start,
                        )}-${StatusFormatter.formatAmount(end)}"
                }
            }
        } else if (!start.isNullOrEmpty() && end.isNullOrEmpty()) {
            text = StatusFormatter.formatAmount(start)
        } else if (start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            // When only end is present it is shown alone, with no hyphen.
            text = StatusFormatter.formatAmount(end)
        } else {
            // 都为空时给默认值“--”
            text = "--"
        }
        return text
    }

    /**
     * 开始刷新动画
     */
    fun startRotateAnimation(
        context: Context,
        refresh: ImageView,
    ) {
        val anim = AnimationUtils.loadAnimation(context, R.anim.rotate)
        // 使用ImageView显示动画
        anim.repeatCount = Animation.INFINITE // 重复刷新参数
        refresh.startAnimation(anim)
        refresh.isEnabled = false
    }

    /**
     * 替换字符串中的圆括号为竖排形式的括号
     */
    fun replaceParentheses(input: String?): String? {
        // ASCII and full-width parentheses map to the same vertical forms. A null input returns
        // null.
        return input?.replace("(", "︵")
            ?.replace(")", "︶")
            ?.replace("（", "︵")
            ?.replace("）", "︶")
    }

    /**
     * 展示车辆到站信息弹框
     *
     * @return 所展示的弹框
     */
    fun showBusPopup(
        activity: Activity,
        anchor: View,
        list: ArrayList<BusGps.BusArriveInfo>,
    ): PopupWindow {
        val view = activity.layoutInflater.inflate(R.layout.dialog_line_bus, null, false)
        val mPopupWindow =
            PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow.dismiss()
        // 设置弹窗背景
        view.findViewById<CardView>(R.id.ll_bus).background = CardBackgroundDrawable(activity)
        val rvLineBus = view.findViewById<RecyclerView>(R.id.rv_line_bus)
        rvLineBus.layoutManager = LinearLayoutManager(rvLineBus.context)
        // The adapter receives the caller's list directly, so it is not copied.
        rvLineBus.adapter = RVAdapter(list)

        mPopupWindow.isTouchable = true
        // The constructor's focusable flag, combined with outside-touchable, lets a touch outside
        // close the popup. The interceptor returns false, so touches are still delivered to the
        // popup.
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.setTouchInterceptor { v, event -> onPopupTouch(v, event) }

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        mPopupWindow.showAtLocation(
            anchor,
            Gravity.NO_GRAVITY,
            location[0] + (ConvertUtils.dp2px(mPopupWindow.width.toFloat()) - anchor.width) / 2,
            location[1] - list.size * ConvertUtils.dp2px(22f),
        )
        return mPopupWindow
    }

    /**
     * 弹框的触摸拦截，不拦截任何事件
     *
     * @param v 点击的view
     * @param event 触摸事件
     * @return 始终为false
     */
    private fun onPopupTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        return false
    }

    /**
     * 车辆到站信息
     *
     * @param itemData data table
     */
    class RVAdapter(
        itemData: ArrayList<BusGps.BusArriveInfo>,
    ) : SimpleAdapter<BusGps.BusArriveInfo>(
            itemData,
            R.layout.item_line_bus,
        ) {
        override fun bindItem(
            holder: BaseViewHolder,
            data: BusGps.BusArriveInfo,
            position: Int,
        ) {
            holder.itemView.findViewById<TextView>(R.id.line_name_bus).showText(data.busNo)
            // The divider is hidden only on the last row, so separators appear between rows and
            // not after the final one.
            holder.itemView.findViewById<View>(R.id.view_line).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * 格式化距离，缺省值为--米
     *
     * @param distance 距离
     */
    fun formatDistance(distance: Double): String {
        // Exactly 1000 stays in metres as "1000米". Above that the value is divided first; for
        // example, 1500 becomes 1.5 and is passed to NumberUtils.format with 2.
        val disString: String
        // Zero is treated as unknown and shows "--米". Values up to 1000 are cut to whole metres
        // rather than rounded, so 999.9 gives "999米".
        disString =
            if (distance == 0.0) {
                "--米"
            } else if (distance > 1000) {
                "${NumberUtils.format(distance / 1000, 2)}千米"
            } else {
                "${distance.toInt()}米"
            }
        return disString
    }

    fun takeFirstTwoRoutes(routes: ArrayList<Nearby.RouteInfo>?): List<Nearby.RouteInfo> {
        return if (!routes.isNullOrEmpty()) {
            // More than two routes returns a subList view backed by the passed list, so later
            // changes to that list show through the result. Two or fewer returns the same list.
            // Null or empty returns a new empty list.
            if (routes.size > 2) {
                return routes.subList(0, 2)
            }
            routes
        } else {
            arrayListOf()
        }
    }

    /**
     * 分类车辆到站信息
     * @param busPosArray 按到站状态存放车辆的容器（[0]到站状态为1，[1]到站状态为2）
     * @param stationWithBus 按站点id存放对应车辆的容器，下标与busPosArray一致
     * @param list 车辆到站信息
     */
    fun classifyBusArrivals(
        busPosArray: Array<MutableList<BusGps.BusArriveInfo>?>,
        stationWithBus: Array<HashMap<String, ArrayList<BusGps.BusArriveInfo>>>,
        list: ArrayList<BusGps.BusArriveInfo>?,
    ) {
        // 到站状态为1的车辆
        busPosArray[0] = list?.filterTo(ArrayList()) { it.arriveStatus == 1 }

        // 到站状态为2的车辆
        busPosArray[1] = list?.filterTo(ArrayList()) { it.arriveStatus == 2 }

        // 将到站信息加入对应站id对应的列表中
        stationWithBus[0].clear()
        // If list was null, both busPosArray slots become null and these loops do nothing, leaving
        // each map empty after clear(). Buses with a null or empty station id stay in busPosArray
        // but are left out of the map. Buses at the same station are appended in list order.
        busPosArray[0]?.forEach { busArriveInfo ->
            busArriveInfo.stationNo?.takeIf { it.isNotEmpty() }?.let {
                val stationBuses = stationWithBus[0][it]
                if (stationBuses == null) {
                    stationWithBus[0][it] = arrayListOf(busArriveInfo)
                } else {
                    stationBuses.add(busArriveInfo)
                }
            }
        }

        // Status-2 buses are grouped the same way into the second map. Arrival statuses other than
        // 1 and 2 appear in neither array nor map.
        stationWithBus[1].clear()
        busPosArray[1]?.forEach { busArriveInfo ->
            busArriveInfo.stationNo?.takeIf { it.isNotEmpty() }?.let {
                val stationBuses = stationWithBus[1][it]
                if (stationBuses == null) {
                    stationWithBus[1][it] = arrayListOf(busArriveInfo)
                } else {
                    stationBuses.add(busArriveInfo)
                }
            }
        }
    }

    /**
     * 缩放地图，对应的控制站名，公交车车辆，站点图标的展示隐藏
     * @param currentScaleLevel 当前的缩放等级
     * @param stationNameMarkers 站名标记点
     * @param busMarkers 车辆图标标记点
     * @param stationMarkers 站点图标标记点
     */
    fun updateMarkersVisibility(
        currentScaleLevel: Float?,
        stationNameMarkers: ArrayList<Marker>,
        busMarkers: ArrayList<Marker>,
        stationMarkers: ArrayList<Marker>,
    ) {
        //缩放等级大于15时，展示站点名称
        currentScaleLevel?.let { scaleLevel ->
            stationNameMarkers.forEach { marker ->
                marker.isVisible = scaleLevel > 15.0f
            }

            //缩放等级大于10.5时，展示公交车
            busMarkers.forEach { marker ->
                marker.isVisible = scaleLevel > 10.5
            }

            //首末站始终展示，其余站点在缩放等级大于10.5时展示
            stationMarkers.forEachIndexed { index, marker ->
                marker.isVisible = index == 0 || index == stationMarkers.size - 1 || scaleLevel > 10.5
            }
        }
    }
}
