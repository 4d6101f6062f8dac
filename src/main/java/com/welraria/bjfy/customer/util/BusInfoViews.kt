/*
 * Fills a bus-stop card that shows up to two upcoming buses from a list of Bus.Info. bindBusInfo
 * reads a fixed positional view array and picks how many rows to show from the list size. It sets
 * the shared header through bindNextBusLabel and fills each row through bindArrivalInfo.
 * bindArrivalInfo turns a bus status, wait time, stop count and distance into styled text, an
 * optional detail line and an animated icon. All three branches rewrite both rows, so reused views
 * do not keep text from an earlier call.
 */
package com.welraria.bjfy.customer.util

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NumberUtils
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.net.bean.Bus
import com.zd.corelibrary.ext.TextViewExt
import com.zd.traveller.baiyin.R

@SuppressLint("SetTextI18n")
object BusInfoViews {
    /**
     * 设置两排车信息的显示与隐藏以及信息
     */
    fun bindBusInfo(
        周边班次: ArrayList<Bus.Info>?,
        周边同线路车辆距离: String?,
        vararg view: View,
    ) {

        // The view array must hold at least 11 views. Views 0 and 1 are the two row containers,
        // 2/3/9 are the first row's status text, detail text and icon, 4/5/10 are the second
        // row's, and 6/7/8 are the header tip, distance and label text.
        if (周边班次.isNullOrEmpty()) {
            bindNextBusLabel(周边同线路车辆距离, " 暂无车辆信息", view[6], view[7], view[8])
            // Called with defaults, so the row falls to the else branch and shows 暂无到站预报 with its
            // detail and icon hidden.
            bindArrivalInfo(statusText = view[2], detailText = view[3], iconView = view[9])
            bindArrivalInfo(
                statusText = view[4],
                detailText = view[5],
                iconView = view[10],
            )
            // Only the first row stays visible in the empty case.
            setViewsVisibility(
                view[0],
                view[1],
                true,
                false,
            )
        } else {
            if (周边班次.size >= 2) {
                // With two or more entries, both rows are shown and only the first two entries are
                // used. Further entries are ignored.
                setViewsVisibility(view[0], view[1])
                bindNextBusLabel(周边同线路车辆距离, " 最近2班", view[6], view[7], view[8])
                周边班次[0].run {
                    bindArrivalInfo(
                        this.busStatus,
                        this.intervalTime,
                        this.intervalStation,
                        this.distance,
                        view[2],
                        view[3],
                        view[9],
                    )
                }
                周边班次[1].run {
                    bindArrivalInfo(
                        busStatus = this.busStatus,
                        intervalTime = this.intervalTime,
                        intervalStation = this.intervalStation,
                        distance = this.distance,
                        statusText = view[4],
                        detailText = view[5],
                        iconView = view[10],
                    )
                }
            } else {
                // With one entry, the second row is hidden but is still reset below.
                setViewsVisibility(
                    view[0],
                    view[1],
                    true,
                    false,
                )
                bindNextBusLabel(周边同线路车辆距离, " 最近1班", view[6], view[7], view[8])
                周边班次[0].run {
                    bindArrivalInfo(
                        busStatus = this.busStatus,
                        intervalTime = this.intervalTime,
                        intervalStation = this.intervalStation,
                        distance = this.distance,
                        statusText = view[2],
                        detailText = view[3],
                        iconView = view[9],
                    )
                }
                bindArrivalInfo(statusText = view[4], detailText = view[5], iconView = view[10])
            }
        }
    }

    private fun bindNextBusLabel(
        周边同线路车辆距离: String?,
        班次提示语: String?,
        tipWidget: View,
        distanceWidget: View,
        nextBusWidget: View,
    ) {
        val intervalStationTipView = tipWidget as TextView
        val intervalStationView = distanceWidget as TextView
        val nextBusTipView = nextBusWidget as TextView
        // The 距 prefix is hidden only for the exact no-vehicle label, which leaves the label alone
        // in that case.
        intervalStationTipView.visibility = if (班次提示语 == " 暂无车辆信息") View.GONE else View.VISIBLE
        TextViewExt.applyText(intervalStationTipView, "距 ")
        TextViewExt.applyText(intervalStationView, 周边同线路车辆距离.toString())
        TextViewExt.applyText(nextBusTipView, 班次提示语)
    }

    fun bindArrivalInfo(
        busStatus: String? = "",
        intervalTime: String? = "",
        intervalStation: Int = 0,
        distance: Double = 0.0,
        statusText: View,
        detailText: View,
        iconView: View,
    ) {
        val text = statusText as TextView
        val detail = detailText as TextView
        val icon = iconView as ImageView
        // Icon and detail start hidden on each call and are shown again only by the in-transit
        // branch. Switching a reused row to another status therefore clears them.
        icon.visibility = View.GONE
        detail.visibility = View.GONE
        Glide.with(App.context()).asGif().load(R.drawable.icon_home_wifi_gif).into(icon)
        text.setTextColor(Color.parseColor("#D9000000"))

        // 公交车状态：0-在途，1-不在运营时间，2-等待首站发车
        when (busStatus) {
            "0" -> {
                // Highlight color and visible icon replace the defaults set above.
                text.setTextColor(Color.parseColor("#FF3BC8CE"))
                icon.visibility = View.VISIBLE
                // 间隔站数为0或间隔时间为"0"时显示即将到站
                if (intervalStation == 0 || intervalTime == "0") {
                    // 设置状态文本
                    text.text = "即将到站"
                    // Zero stops or a wait of "0" takes priority over the distance, so no detail
                    // line appears.
                    detail.text = ""
                } else {
                    // The detail line reads stops then distance. It uses kilometres with two
                    // decimals above 1000 metres and whole truncated metres otherwise, so 3 stops
                    // at 800.9 gives 3站·800米 and exactly 1000 still gives 1000米.
                    detail.visibility = View.VISIBLE
                    // 设置状态文本
                    val spannable = SpannableStringBuilder(intervalTime + "分钟")
                    // Enlarges only the minutes number: an intervalTime of 5 gives 5分钟 with the 5
                    // at 24sp, because the span covers exactly intervalTime's characters.
                    spannable.setSpan(
                        AbsoluteSizeSpan(ConvertUtils.sp2px(24f)),
                        0,
                        intervalTime?.length ?: 0,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    text.setText(spannable)
                    // 设置详细信息
                    if (distance > 1000) {
                        // 大于1公里显示公里
                        detail.text =
                            intervalStation.toString() + "站·" + NumberUtils.format(distance / 1000, 2) + "千米"
                    } else {
                        // 小于1公里显示米
                        detail.text = intervalStation.toString() + "站·" + distance.toInt() + "米"
                    }
                }
            }

            "1" -> {
                // Statuses 1 and 2 and any other value keep the default color and leave the icon
                // and detail hidden.
                text.text = "不在运营时间"
                detail.text = ""
            }

            "2" -> {
                text.text = "等待首站发车"
                detail.text = ""
            }

            else -> {
                text.text = "暂无到站预报"
                detail.text = ""
            }
        }
    }

    private fun setViewsVisibility(
        view1: View,
        view2: View,
        showView1: Boolean = true,
        showView2: Boolean = true,
    ) {
        // Hidden views use GONE, so they take no layout space.
        view1.visibility = if (showView1) View.VISIBLE else View.GONE
        view2.visibility = if (showView2) View.VISIBLE else View.GONE
    }
}
