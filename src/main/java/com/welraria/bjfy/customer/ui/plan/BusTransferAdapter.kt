/*
 * Shows one row per step of a bus route plan, listing the lines that step can use, with an arrow
 * between rows; isFix only picks which row layout is inflated.
 */
package com.welraria.bjfy.customer.ui.plan

import android.view.View
import android.widget.TextView
import com.amap.api.services.route.BusStep
import com.amap.api.services.route.RouteBusLineItem
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.util.getSimpleBusLineName
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextSt

class BusTransferAdapter(mData: List<BusStep>, isFix: Boolean = false, ) : SimpleAdapter<BusStep>(mData, if (isFix) R.layout.item_bus_plan_fix else R.layout.item_bus_plan){
    /** 超过三条线路时只显示前三条并加“等” */
    fun joinBusLineNames(lines: List<RouteBusLineItem>): String {
        // Example: lines A, B, C, D become "A / B / C等". Three or fewer lines are all joined with
        // no suffix, and an empty list gives an empty string.
        return if (lines.size > 3) {
            lines.subList(0, 3)
                .joinToString(" / ") { getSimpleBusLineName(it.busLineName) } + "等"
        } else {
            lines.joinToString(" / ") { getSimpleBusLineName(it.busLineName) }
        }
    }

    override fun bindItem(holder: BaseViewHolder, data: BusStep, position: Int) {
        val lineStr = joinBusLineNames(data.busLines)
        holder.itemView.findViewById<TextView>(R.id.planLine).setTextSt( lineStr)
        // The arrow is hidden on the last row (position itemCount - 1), so a one-step plan shows
        // no arrow at all.
        holder.itemView.findViewById<View>(R.id.planLineIv).visibility =
            if (position >= itemCount - 1) View.GONE else View.VISIBLE
    }
}
