/*
 * Inflates marker_station into itself when constructed and keeps the name label found in it.
 * setStationName passes new text to TextViewExt.applyText, so one instance can be relabelled
 * without inflating the layout again.
 */
package com.welraria.bjfy.customer.ui.station

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.zd.corelibrary.ext.TextViewExt
import com.zd.traveller.baiyin.R

class StationMarkerView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    lateinit var tvStationName: TextView

    init {
        // Passing this as the root attaches the inflated layout to this view, so tvStationName is
        // looked up inside it.
        val view = LayoutInflater.from(context).inflate(
            R.layout.marker_station,
            this
        )
        tvStationName = view.findViewById<TextView>(R.id.tvStationName)
    }

    fun setStationName(stationName: String) {
        TextViewExt.applyText(tvStationName, stationName)
    }

    companion object Defaults {
    }

}
