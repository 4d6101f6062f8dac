/*
 * Starts one of two screens with its inputs as intent extras: the station screen from a station
 * name and number, or the line screen from route, direction and station details.
 */
package com.welraria.bjfy.customer.view

import android.content.Context
import android.content.Intent
import com.welraria.bjfy.customer.ui.line.LineActivity
import com.welraria.bjfy.customer.ui.station.StationActivity

/** Opens a station's platforms (StationActivity) or a line at a station (LineActivity). */
object LineRouteLauncher {
    fun launch(context: Context, stationName: String?, stationNo: String?) {
        context.startActivity(
            Intent(context, StationActivity::class.java)
                .putExtra("station_name", stationName)
                .putExtra("station_no", stationNo)
        )
    }

    /**
     * A null stationSort is sent as 0, so that extra is always an Int; the string extras are
     * passed as given, null included.
     */
    fun launch(
        context: Context,
        routeNo: String?,
        direction: String?,
        stationNo: String?,
        stationName: String?,
        stationSort: Int?
    ) {
        context.startActivity(
            Intent(context, LineActivity::class.java)
                .putExtra("line_routeNo", routeNo)
                .putExtra("line_direction", direction)
                .putExtra("line_stationNo", stationNo)
                .putExtra("line_stationName", stationName)
                .putExtra("line_stationSort", stationSort ?: 0)
        )
    }
}
