/*
 * Draws one bus class (a Classes line) on an AMap and moves the camera around it: a dotted route
 * polyline, two markers for each located station, and bus markers. Callers set the line with
 * setCurLine before drawLine and drawStations, since both do nothing while no line is set. Each
 * station marker carries its station's position in the line as its title, and the click listener
 * and updateStationIcons read that title back. A camera listener records the zoom and passes it
 * with the three marker lists to LineUtils to show or hide markers, and a location listener keeps
 * the last fix for moveToMyLocation. reset removes every overlay, removes the listeners added by
 * initMap and setOnStationSelectListener, and turns off the my-location layer.
 */
package com.welraria.bjfy.customer.ui.formulatebus.classes.map

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.welraria.bjfy.customer.net.bean.BusGps
import com.welraria.bjfy.customer.net.bean.Classes
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.MapDefaults
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.view.SliderLayout
import com.zd.corelibrary.ext.showToast
import com.zd.traveller.baiyin.R
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Holds the map, the context used for marker views, toasts and coordinate conversion, and the
 * SliderLayout whose top margin and height set the vertical padding in moveCameraTo.
 */
class ClassesMapController constructor(
        private val gaoDeMap: AMap, private val context: Context, private val sliderLayout: SliderLayout
) {

    /**
     * Index into the current line's stationInfo of the selected station. It is set from outside
     * and read by moveToCurrentStation, and updateStationIcons compares it with marker titles.
     */
    private var stationIndex: Int = 0
    private val linePolylines = arrayListOf<Polyline>()
    /**
     * drawStations adds station and title markers in pairs, so this list and titleMarkers have the
     * same length and order, and titles start hidden.
     */
    private val stationMarkers = arrayListOf<Marker>()
    private val busMarkers = arrayListOf<Marker>()
    private val titleMarkers = arrayListOf<Marker>()
    private var currentLine: Classes? = null
    private var mMarkerClickListener: AMap.OnMarkerClickListener? = null
    /**
     * Last zoom seen by the camera listener, starting at the zoom initMap sets. drawBuses uses it
     * for the first visibility of new bus markers.
     */
    private var zoomLevel = 15f
    /**
     * Cached camera update framing all station markers; drawStations and reset set it back to
     * null.
     */
    private var mBoundsUpdate: CameraUpdate? = null
    private var myLatLng: LatLng? = null

    fun initMap() {
        with(gaoDeMap) {
            // The timer-driven location source replaces the default one only in debug builds with
            // location simulation turned on.
            if (AppUtils.isAppDebug() && LocationUtils.isSimulationEnabled()) {
                setLocationSource(TimerLocationSource(gaoDeMap))
            }

            with(uiSettings) {
                isMyLocationButtonEnabled = false
                isZoomControlsEnabled = false
                isRotateGesturesEnabled = false
                isTiltGesturesEnabled = false
            }
            moveCamera(CameraUpdateFactory.changeLatLng(MapDefaults.default_latLng.toLatLng()))
            moveCamera(CameraUpdateFactory.zoomTo(15f))
            setMaxZoomLevel(17f)
            addOnCameraChangeListener(cameraChangeListener)
            // The location dot refreshes every 2000 ms, which is the period the timer source
            // reads, and the accuracy circle's stroke and fill are fully transparent.
            myLocationStyle = MyLocationStyle().apply {
                interval(2000)
                strokeWidth(0f)
                strokeColor(Color.parseColor("#00FFFFFF"))
                radiusFillColor(Color.parseColor("#00FFFFFF"))
                myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation))
                myLocationType(5)
                showMyLocation(true)
            }
            isMyLocationEnabled = true
            addOnMyLocationChangeListener(locationChangeListener)
        }
    }

    fun getZoomLevel() = zoomLevel

    fun setZoomLevel(level: Float) {
        zoomLevel = level
    }

    /**
     * 记录当前位置
     */
    private val locationChangeListener = AMap.OnMyLocationChangeListener { location ->
        myLatLng =
        if (location != null && location.latitude != 0.0 && location.longitude != 0.0)
            // A fix at exactly 0.0 latitude or longitude counts as no fix, so moveToMyLocation
            // then shows its toast instead of moving the camera.
            LatLng(location.latitude, location.longitude) else null
    }

    /**
     * Lets callers supply a position; the next location callback overwrites it.
     */
    fun setMyLatLng(latLng: LatLng?) {
        this.myLatLng = latLng
    }

    private val cameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChangeFinish(cameraPosition: CameraPosition?) = Unit

        // Ignored until a line is set, so zoom and marker visibility are not tracked before
        // setCurLine.
        override fun onCameraChange(cameraPosition: CameraPosition?) {
            // 相机视角变化
            currentLine?.let {
                if (cameraPosition != null) {
                    setZoomLevel(cameraPosition.zoom)
                    LineUtils.updateMarkersVisibility(getZoomLevel(), titleMarkers, busMarkers, stationMarkers)
                }
            }
        }
    }

    fun animateToStations() {
        // The first computed bounds are cached and reused until the station markers change
        // (drawStations, reset). A null result (no station markers) is not cached, so the next
        // call tries again.
        val boundsUpdate = mBoundsUpdate ?: buildStationBoundsUpdate()
        mBoundsUpdate = boundsUpdate
        boundsUpdate?.let { gaoDeMap.animateCamera(it) }
    }

    /**
     * Forgets the line and location and removes every overlay and listener this controller added.
     * Afterwards, initMap and setOnStationSelectListener must run again for the listeners to come
     * back.
     */
    fun reset() {
        currentLine = null
        myLatLng = null
        mBoundsUpdate = null
        clearBusMarkers()
        stationMarkers.forEach { it.remove() }
        stationMarkers.clear()
        titleMarkers.forEach { it.remove() }
        titleMarkers.clear()
        linePolylines.forEach { it.remove() }
        linePolylines.clear()
        with(gaoDeMap) {
            isMyLocationEnabled = false
            removeOnCameraChangeListener(cameraChangeListener)
            removeOnMyLocationChangeListener(locationChangeListener)
            removeOnMarkerClickListener(mMarkerClickListener)
        }
    }

    /**
     * Frames all station markers with 72 px left and right padding and 50 dp top and bottom
     * padding. Returns null when there are no markers, and animateToStations does not cache that
     * result.
     */
    private fun buildStationBoundsUpdate(): CameraUpdate? {
        if (stationMarkers.isEmpty()) return null
        val builder = with(LatLngBounds.Builder()) {
            stationMarkers.forEach { include(it.position) }
            return@with this
        }

        return CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 72, 72, ConvertUtils.dp2px(50f), ConvertUtils.dp2px(50f))
    }

    /**
     * Side padding is fixed at 72 px; only the top and bottom padding vary with the caller.
     */
    private fun buildBoundsUpdate(bounds: LatLngBounds, top: Int, bottom: Int): CameraUpdate {
        val padding = 72
        return CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, top, bottom)
    }

    fun moveToMyLocation() {
        myLatLng?.let { gaoDeMap.moveCamera(CameraUpdateFactory.changeLatLng(it)) }
                ?: context.showToast("抱歉,无法获取位置信息")
    }

    fun moveToCurrentStation() {
        if (currentLine == null) return
        // Does nothing below zoom 15, so the camera recentres on the station only when zoomed in.
        if (gaoDeMap.cameraPosition.zoom < 15f) return
        if (currentLine?.stationInfo.let {
                    it == null || it.isEmpty()
                }) return
        currentLine?.let {
            // stationIndex indexes stationInfo directly, and missing coordinates fall back to 0.0.
            // moveCameraTo treats the values as GPS and converts them.
            moveCameraTo(it.stationInfo[stationIndex].stationLatitude ?: 0.0, it.stationInfo[stationIndex].stationLongitude
                    ?: 0.0)
        }
    }

    /**
     * 绘制线
     */
    fun drawLine() {
        currentLine?.let { line ->
            try {
                val linePoints = line.pointPosition
                // Old route segments are removed first, so calling drawLine again replaces the
                // route instead of stacking it, and a line without points leaves no route.
                linePolylines.forEach { it.remove() }
                linePolylines.clear()
                if (linePoints != null && linePoints.isNotEmpty()) {
                    val points = mutableListOf<LatLng>()
                    val customTextureList = mutableListOf<BitmapDescriptor>()
                    // The list holds one texture and every point's texture index is 0, so all
                    // segments draw with it.
                    customTextureList.add(BitmapDescriptorFactory.fromAsset("overlay_green_bottom.png"))
                    val customTextureIndex = mutableListOf<Int>()
                    linePoints.forEach {
                        // Route points are converted from GPS to AMap coordinates one at a time.
                        points.add(GpsConverter.gpsToGd(context, it.latLng()))
                        customTextureIndex.add(0)
                    }
                    val polyLine =
                            PolylineOptions().setCustomTextureIndex(customTextureIndex)
                                    .setCustomTextureList(customTextureList)
                                    .setDottedLine(true)
                                    .width(22f).addAll(points).zIndex(5f)
                    linePolylines.add(gaoDeMap.addPolyline(polyLine))
                }
            } catch (e: Exception) {
                // Any failure while building the route shows its exception message as a toast
                // instead of propagating.
                context.showToast("${e.message}")
            }
        }
    }

    fun updateStationIcons() {
        // Example: for stations A, B, C and D where B has no coordinates, the marker titles are 0,
        // 2 and 3. A stationIndex of 2 highlights the middle marker, while marker positions 0 and
        // 2 take the end styles.
        stationMarkers.forEachIndexed { index, marker ->
            val stationIcon = MapStationView(context)
            // The current station gets type 2 even when it is the first or last. It is matched by
            // the station index in the marker's title (stations without coordinates have no marker).
            if (getStationIndex() == (marker.title?.toIntOrNull() ?: index)) {
                stationIcon.setStationStyle(2)
            } else {
                // Other markers are styled by their position in the marker list, not in the
                // station list: style 0 for the first marker, 3 for the last, and 1 for the rest.
                when (index) {
                    0 -> stationIcon.setStationStyle(0)
                    stationMarkers.size - 1 ->
                        stationIcon.setStationStyle(3)
                    else ->
                        stationIcon.setStationStyle(1)
                }
            }
            // A freshly rendered view replaces the icon that drawStations set.
            marker.setIcon(BitmapDescriptorFactory.fromView(stationIcon))
        }
    }

    /**
     * 绘制站点
     */
    fun drawStations() {
        currentLine?.let { line ->
            try {
                stationMarkers.forEach { it.remove() }
                stationMarkers.clear()
                titleMarkers.forEach { it.remove() }
                titleMarkers.clear()
                // The cached bounds depend on the station markers, so the cache is dropped
                // whenever the markers are redrawn.
                mBoundsUpdate = null
                val stations = line.stationInfo
                if (stations != null && stations.isNotEmpty()) {
                    // sequence counts every station, including skipped ones, so sequence - 1 is
                    // the station's index in stationInfo and becomes both markers' title.
                    var sequence = 0
                    var stPoiLatLng: LatLng
                    stations.forEach {
                        sequence++
                        if (it.latitude() <= 10.0 || it.longitude() <= 10.0) {
                            // Skips stations whose latitude or longitude is at or below 10.
                            // sequence has already advanced, so later titles stay aligned with
                            // stationInfo.
                            return@forEach
                        }
                        // Station coordinates are GPS and go through the AMap CoordinateConverter,
                        // while route and bus points go through GpsConverter.
                        val converter = CoordinateConverter(context)
                        converter.from(CoordinateConverter.CoordType.GPS)
                        converter.coord(it.latLng())
                        stPoiLatLng = converter.convert()

                        // The title marker shows the station name in style 10 and starts hidden;
                        // the camera listener later passes it to LineUtils with the zoom.
                        val markerOptions = MarkerOptions()
                        val stationIcon = MapStationView(context)
                        stationIcon.setStationStyle(10, "${it.stationName}")
                        markerOptions.icon(BitmapDescriptorFactory.fromView(stationIcon))
                                .position(stPoiLatLng)
                                .title("${sequence - 1}")
                                .perspective(false)
                                .anchor(0.5f, 0.5f)
                                .zIndex(7f)
                                .visible(false)

                        val markerOptions2 = MarkerOptions()

                        val stationIcon2 = MapStationView(context)
                        // The first station uses style 0 and the last by count uses style 3, each
                        // with the boarding label when isUpOff equals the boarding type; the
                        // others use style 1. With a single station, sequence 1 matches the first
                        // branch before the size check.
                        when (sequence) {
                            1 -> {
                                stationIcon2.setStationStyle(
                                        0, if (it.isUpOff() == ClassesDetailsActivity.boardingType()) {
                                    ClassesDetailsActivity.boardingMarkerLabel()
                                } else {
                                    ClassesDetailsActivity.plainMarkerLabel()
                                }
                                )
                            }
                            line.stationInfo?.size -> {
                                stationIcon2.setStationStyle(
                                        3,
                                        if (it.isUpOff() == ClassesDetailsActivity.boardingType()) {
                                            ClassesDetailsActivity.boardingMarkerLabel()
                                        } else {
                                            ClassesDetailsActivity.plainMarkerLabel()
                                        }
                                )
                            }
                            else -> stationIcon2.setStationStyle(1)
                        }
                        markerOptions2.icon(BitmapDescriptorFactory.fromView(stationIcon2))
                                .position(stPoiLatLng)
                                .title("${sequence - 1}")
                                .perspective(false)
                                .anchor(0.5f, 0.5f)
                                .zIndex(7f)
                        // The first and last stations get zIndex 8, so they draw above the other
                        // stations at 7 when icons overlap.
                        if (sequence == 1 || sequence == line.stationInfo?.size) {
                            markerOptions2.zIndex(8f)
                        }
                        // Both markers share the title, so a click on either one reports the same
                        // station.
                        stationMarkers.add(gaoDeMap.addMarker(markerOptions2))
                        titleMarkers.add(gaoDeMap.addMarker(markerOptions))
                    }
                }
            } catch (e: Exception) {
                context.showToast("${e.message}")
            }
        }
    }

    fun moveCameraTo(latitude: Double, longitude: Double) {
        with(gaoDeMap) {
            // A bounds holding one point lets newLatLngBoundsRect centre on the station while
            // applying the padding derived from the slider.
            val latLngBounds =
                LatLngBounds.Builder().include(GpsConverter.gpsToGd(context, LatLng(latitude, longitude)))
                    .build()
            // Example: with topMargin 900 px, realHeight 1200 px and 310 dp at 930 px, the top
            // padding is -30 and the bottom padding is 270.
            val topMargin = (sliderLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val update =
                buildBoundsUpdate(latLngBounds, topMargin - ConvertUtils.dp2px(310f), sliderLayout.realHeight.toInt() - ConvertUtils.dp2px(310f))
            // Animates over 200 ms with no completion callback.
            animateCamera(update, 200, null)
        }
    }

    /**
     * 按定位样式的间隔定时获取位置并回传给地图
     */
    private class TimerLocationSource constructor(private val map: AMap) : LocationSource {

        /**
         * Null while inactive. activate creates the timer only once, so a repeated activate keeps
         * the first listener.
         */
        private var timer: Timer? = null

        override fun activate(listener: LocationSource.OnLocationChangedListener?) {
            if (timer == null) {
                timer = Timer().also {
                    val task: TimerTask = LocationPollTask(listener)
                    // The poll period follows the map's location style interval, which initMap
                    // sets to 2000 ms, with 2000 as the fallback.
                    val period: Long = map.myLocationStyle?.interval ?: 2000L
                    // The first poll runs immediately because the delay is 0.
                    it.schedule(task, 0, period)
                }
            }
        }

        override fun deactivate() {
            timer?.let {
                it.cancel()
                // Cancelling the timer, purging it and clearing the field lets a later activate
                // start a new timer.
                it.purge()
                timer = null
            }
        }

    }

    private class LocationPollTask constructor(
            private val listener: LocationSource.OnLocationChangedListener?
    ) : TimerTask() {
        override fun run() {
            // Runs on the Timer thread. Each tick asks for one fix and forwards it to the map's
            // listener.
            LocationUtils.locateOnce { listener?.onLocationChanged(it) }
        }
    }


    fun drawBuses(buses: ArrayList<BusGps.BusArriveInfo>?) {
        // A null list draws nothing. New markers are appended, and earlier ones stay until
        // clearBusMarkers or reset removes them.
        buses?.let {
            try {
                it.forEach { bus ->
                    if (bus.latitude <= 10.0 || bus.longitude <= 10.0) {
                        // Buses whose latitude or longitude is at or below 10 are skipped, as
                        // stations are.
                        return@forEach
                    }

                    val markerOptions = MarkerOptions()
                    val stationIcon = MapStationView(context)
                    stationIcon.setStationStyle(6, "${bus.busNo}")
                    // Visibility starts from the stored zoom (visible above 10.5) and later
                    // follows the camera listener. zIndex 10 keeps buses above stations.
                    markerOptions.icon(BitmapDescriptorFactory.fromView(stationIcon))
                            .position(
                                    GpsConverter.gpsToGd(
                                            context,
                                            LatLng(bus.latitude, bus.longitude)
                                    )
                            )
                            .visible(getZoomLevel() > 10.5f)
                            .perspective(false)
                            .anchor(0.5f, 0.5f)
                            .zIndex(10f)
                    busMarkers.add(gaoDeMap.addMarker(markerOptions))
                }
            } catch (e: Exception) {
                context.showToast("${e.message}")
            }
        }
    }

    fun setOnStationSelectListener(onSelect: (Int) -> Unit) {
        mMarkerClickListener = AMap.OnMarkerClickListener { marker ->
            if (stationMarkers.contains(marker) || titleMarkers.contains(marker)) {
                // Titles hold station indices from drawStations, and an empty title maps to 0.
                onSelect.invoke(if (marker?.title.isNullOrEmpty()) 0 else marker?.title?.toInt() ?: 0)
            }
            // Returning true consumes every marker click, bus markers included, so the map's
            // default marker-click behaviour does not run.
            true
        }
        // Each call registers another listener, while the field keeps only the newest one for
        // reset to remove.
        gaoDeMap.addOnMarkerClickListener(mMarkerClickListener)
    }

    fun setCurLine(curLine: Classes) {
        currentLine = curLine
    }

    fun getStationIndex(): Int {
        return stationIndex;
    }

    fun setStationIndex(index: Int) {
        stationIndex = index
    }

    /**
     * Removes only bus markers; the stations and the route stay.
     */
    fun clearBusMarkers() {
        busMarkers.forEach { it.remove() }
        busMarkers.clear()
    }

}
