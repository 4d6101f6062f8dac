/*
 * Draws one bus line on an AMap map and keeps the camera, the station markers and the
 * arrival-reminder button in step with it. A caller sets the line with setCurrentLine and then
 * calls initMap, drawLine and updateStationMarkers; the drawing methods return early while no line
 * is set. Each station with usable coordinates gets a pair of markers, a station icon and a hidden
 * name label, both titled with the station's index in stationInfo. Clicks, icon refreshes and
 * currentStationIndex use that title to find the station again. The camera listener switches
 * marker visibility by zoom, and reset removes every overlay and listener this controller added.
 */
package com.welraria.bjfy.customer.ui.line.map

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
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
import com.blankj.utilcode.util.ConvertUtils
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.ui.line.LineActivity
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.MapDefaults
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.view.SliderLayout
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.showToast
import com.zd.traveller.baiyin.R
import java.util.Timer
import java.util.TimerTask

/**
 * Owns every Marker and Polyline it adds to the map through the four lists below, so redraws and
 * reset remove overlays through those lists rather than clearing the whole map.
 */
class LineMapController(
    private val map: AMap,
    private val context: Context,
    private val lineActivity: LineActivity,
    private val sliderLayout: SliderLayout,
    private val remindView: TextView,
) {
    /** 当前线路信息 */
    private var currentLine: Line? = null

    /** 当前位置经纬度 */
    var currentLatLng: LatLng? = null

    /** 全部站点的全局视角Update */
    private var boundsCameraUpdate: CameraUpdate? = null

    /** 已设置提醒的站点名称 */
    private var currentStationName = ""

    /** 已设置提醒的站点编号 */
    private var currentStationNo = ""

    /** 已设置提醒的站点排序 */
    private var currentStationSort = 0

    /** 当前站点索引 */
    var currentStationIndex = 0

    /** 地图zoom */
    var zoom = 15F

    /** 站点onMarkerClick监听事件 */
    private var markerOnclick: AMap.OnMarkerClickListener? = null

    /** 线路折线数据 */
    private val polylines = arrayListOf<Polyline>()

    /** 站点信标数据 */
    private val stationMarkers = arrayListOf<Marker>()

    /** 覆盖物信标数据 */
    private val overlayMarkers = arrayListOf<Marker>()

    /** 标题信标数据 */
    private val titleMarkers = arrayListOf<Marker>()

    /** 绘制初始化站点Marker */
    fun updateStationMarkers() {
        // The line must be set with setCurrentLine first; without it, nothing is redrawn and the
        // reminder button text is left as it was.
        if (currentLine == null) return
        // The reminder fields are cleared before the loop so they only hold a station of this line
        // with noticeStatus != 0. If several stations have it, the last one wins. The current index
        // starts again at 0, so it never points past this line's stations.
        currentStationName = ""
        currentStationNo = ""
        currentStationSort = 0
        currentStationIndex = 0
        // Any exception while building markers is shown as a toast; markers added before the
        // failure stay on the map and in the lists.
        try {
            // Old markers are removed first so repeated calls do not stack duplicate markers on
            // the map.
            stationMarkers.forEach { it.remove() }
            stationMarkers.clear()
            titleMarkers.forEach { it.remove() }
            titleMarkers.clear()
            val stationInfos = currentLine?.stationInfo
            if (!stationInfos.isNullOrEmpty()) {
                stationInfos.forEachIndexed { index, lineStation ->
                    if (lineStation.stationlatitude <= 10 || lineStation.stationlongitude <= 10) {
                        return@forEachIndexed
                    }
                    val originlatLng = LatLng(lineStation.stationlatitude, lineStation.stationlongitude)
                    // Station coordinates go through GpsConverter.gpsToGd before use, the same
                    // conversion drawLine and moveCameraToLocation apply.
                    val latLng = GpsConverter.gpsToGd(context, originlatLng)
                    val titleMarkOption = MarkerOptions()
                    val titleView = MapStationView(context)
                    titleView.setStationStyle(10, lineStation.stationName.toString())
                    titleMarkOption.icon(BitmapDescriptorFactory.fromView(titleView))
                    titleMarkOption.position(latLng)
                    // The index stored as the title is parsed back with toInt by onMarkerClick and
                    // updateStationIcons.
                    titleMarkOption.title(index.toString())
                    titleMarkOption.perspective(false)
                    titleMarkOption.anchor(0.5f, 0.5f)
                    titleMarkOption.zIndex(7f)
                    // Labels start hidden; LineUtils.updateMarkersVisibility shows or hides them
                    // as the zoom changes.
                    titleMarkOption.visible(false)
                    val stationMarkOption = MarkerOptions()
                    var isCurrentMark = false
                    // A station is the current one only when its name, number and sort all equal
                    // the line's current-station fields.
                    if (currentLine?.currentStation == lineStation.stationName &&
                        currentLine?.currentStationNo == lineStation.stationNo &&
                        currentLine?.currentStationSort == lineStation.stationSort
                    ) {
                        isCurrentMark = true
                    }
                    val stationView = MapStationView(context)
                    if (isCurrentMark) { // 当前站点
                        currentStationIndex = index
                        stationView.setStationStyle(2)
                        // The collect state is passed on only for a matching station; if none
                        // matches, the activity is not called.
                        lineActivity.updateCollectState(lineStation.isCollect.toString())
                    } else {
                        if (index == 0) { // 起点
                            stationView.setStationStyle(0)
                        } else if (index + 1 == stationInfos.size) { // 终点
                            stationView.setStationStyle(3)
                        } else {
                            stationView.setStationStyle(1) // 一般位置
                        }
                    }
                    stationMarkOption.icon(BitmapDescriptorFactory.fromView(stationView))
                    stationMarkOption.position(latLng)
                    stationMarkOption.title(index.toString())
                    stationMarkOption.perspective(false)
                    stationMarkOption.anchor(0.5f, 0.5f)
                    stationMarkOption.zIndex(7f)
                    if (isCurrentMark) {
                        stationMarkOption.zIndex(9f)
                    }
                    if (lineStation.noticeStatus != 0) {
                        // 已设置到站提醒
                        currentStationName = lineStation.stationName.toString()
                        currentStationNo = lineStation.stationNo.toString()
                        currentStationSort = lineStation.stationSort
                    }
                    // This runs after the current-station check, so the start and end stations end
                    // at zIndex 8 even when current; e.g. a current station at index 0 gets 8, not
                    // 9, while other stations get 7 and a current middle station 9.
                    if (index == 0 || index + 1 == stationInfos.size) {
                        stationMarkOption.zIndex(8f)
                    }
                    stationMarkers.add(map.addMarker(stationMarkOption))
                    titleMarkers.add(map.addMarker(titleMarkOption))
                }
                // The button reads "取消提醒" only when the station with a reminder equals the current
                // station on all three fields; otherwise it reads "到站提醒".
                remindView.showText(
                    if (
                        currentStationName == currentLine?.currentStation &&
                        currentStationNo == currentLine?.currentStationNo &&
                        currentStationSort == currentLine?.currentStationSort
                    ) {
                        "取消提醒"
                    } else {
                        "到站提醒"
                    }
                )
            }
        } catch (e: Exception) {
            context.showToast(e.message.toString())
        }
    }

    /** 当前定位 */
    fun moveToCurrentLocation() {
        // Uses the last fix stored by myLocationChangeListener; changeLatLng pans without changing
        // zoom, and a missing fix shows a toast instead.
        currentLatLng?.run {
            map.moveCamera(
                CameraUpdateFactory.changeLatLng(this)
            )
        } ?: context.showToast("抱歉,无法获取位置信息")
    }

    /** 初始化地图 */
    fun initMap() {
        // 满足条件时使用定时轮询的定位源
        if (com.blankj.utilcode.util.AppUtils.isAppDebug() && LocationUtils.isSimulationEnabled()) {
            // The polling source replaces the map's own source only in debug builds with
            // simulation turned on.
            map.setLocationSource(TimerLocationSource(map))
        }
        val uiSettings = map.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        val defaultLatLng = MapDefaults.default_latLng.toLatLng()
        map.moveCamera(
            CameraUpdateFactory.changeLatLng(defaultLatLng)
        )
        // Zoom 15 matches the initial zoom field and the threshold in moveToCurrentStation.
        map.moveCamera(CameraUpdateFactory.zoomTo(15f))
        map.maxZoomLevel = 17f
        // This listener and the location listener below are removed in reset, so initMap must run
        // again before reusing the controller.
        map.addOnCameraChangeListener(cameraChangeListener)
        val myLocationStyle = MyLocationStyle()
        // This 2000 ms interval is also read by TimerLocationSource as its polling period.
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeWidth(0F) // 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.strokeColor(Color.parseColor("#00FFFFFF"))// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.parseColor("#00FFFFFF"))// 设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation)) // 设置定位蓝点的Icon图标方法
        myLocationStyle.myLocationType(5)// 连续定位，定位点依照设备方向旋转并跟随设备移动，视角不移动到地图中心点
        myLocationStyle.showMyLocation(true) // 显示定位蓝点
        map.myLocationStyle = myLocationStyle
        // Enabling my-location activates the location source, which for TimerLocationSource starts
        // its timer.
        map.isMyLocationEnabled = true
        // 绑定定位信息
        map.addOnMyLocationChangeListener(myLocationChangeListener)
    }

    /** 绘制折线 */
    fun drawLine() {
        if (currentLine == null) return
        try {
            val pointPosition = currentLine!!.pointPosition
            // Only one polyline is kept; the previous one is removed before drawing again.
            polylines.forEach {
                it.remove()
            }
            polylines.clear()
            if (!pointPosition.isNullOrEmpty()) {
                val latlngs = ArrayList<LatLng>()
                val textList = ArrayList<BitmapDescriptor>()
                // There is a single texture, and indexList assigns index 0 to every point, so the
                // whole line uses it.
                textList.add(BitmapDescriptorFactory.fromAsset("overlay_green_bottom.png"))
                val indexList = ArrayList<Int>()
                pointPosition.forEach {
                    val originLatLng = LatLng(it.pointLatitude, it.pointLongitude)
                    val innerlatLng = GpsConverter.gpsToGd(context, originLatLng)
                    latlngs.add(innerlatLng)
                    indexList.add(0)
                }
                // 绘制折线
                val polylineOptions = PolylineOptions().setCustomTextureIndex(indexList)
                    .setCustomTextureList(textList)
                    .setDottedLine(true)
                    .width(22f)
                    .addAll(latlngs)
                    .zIndex(5f)
                // With an empty or null pointPosition no polyline is added, and the old one has
                // already been removed.
                val polyline = map.addPolyline(polylineOptions)
                polylines.add(polyline)
            }
        } catch (e: Exception) {
            context.showToast(e.message.toString())
        }
    }

    /**
     * The cached bounds are not rebuilt when updateStationMarkers redraws the markers; only reset
     * clears them, so call this after the markers exist.
     */
    fun animateToStations() {
        // The bounds are built once and kept until reset. A null result, when no station markers
        // exist yet, is retried on the next call.
        if (boundsCameraUpdate == null) {
            boundsCameraUpdate = buildStationBoundsUpdate()
        }
        boundsCameraUpdate?.let {
            map.animateCamera(it)
        }
    }

    /**
     * Returns the controller to its empty state; listeners come back only through initMap and
     * setOnReloadListener.
     */
    fun reset() {
        currentLine = null
        currentLatLng = null
        boundsCameraUpdate = null
        clearOverlayMarkers()
        stationMarkers.forEach {
            it.remove()
        }
        stationMarkers.clear()
        titleMarkers.forEach {
            it.remove()
        }
        titleMarkers.clear()
        polylines.forEach {
            it.remove()
        }
        polylines.clear()
        // Disabling my-location deactivates the location source, which cancels the polling timer
        // if one is in use.
        map.isMyLocationEnabled = false
        map.removeOnCameraChangeListener(cameraChangeListener)
        map.removeOnMyLocationChangeListener(myLocationChangeListener)
        map.removeOnMarkerClickListener(markerOnclick)
    }

    /** 地图缩放级别不小于15时，移动到当前站点 */
    fun moveToCurrentStation() {
        // Acts only at zoom 15 or closer and passes raw station coordinates, which
        // moveCameraToLocation converts; a null stationInfo falls back to 0.0, 0.0.
        currentLine?.run {
            if (map.cameraPosition.zoom >= 15f) {
                moveCameraToLocation(
                    stationInfo?.get(currentStationIndex)?.stationlatitude ?: 0.0,
                    stationInfo?.get(currentStationIndex)?.stationlongitude ?: 0.0
                )
            }
        }
    }

    private val myLocationChangeListener = AMap.OnMyLocationChangeListener {
        // A fix at exactly 0.0 on either axis counts as no location.
        if (it == null || it.latitude == 0.0 || it.longitude == 0.0) {
            currentLatLng = null
        } else {
            // Stored as received, without GpsConverter, and read by moveToCurrentLocation.
            currentLatLng = LatLng(it.latitude, it.longitude)
        }
    }
    private val cameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChangeFinish(position: CameraPosition?) {}

        override fun onCameraChange(position: CameraPosition?) {
            // Before a line is set, the zoom field and marker visibility stay unchanged.
            if (currentLine == null) {
                return
            }
            position?.let {
                zoom = it.zoom
                LineUtils.updateMarkersVisibility(zoom, titleMarkers, overlayMarkers, stationMarkers)
            }
        }
    }

    /** 更新站点状态图标 */
    fun updateStationIcons() {
        // The when branches are checked in order, so currentStationIndex wins over start and end;
        // e.g. with 5 stations and current index 4, marker "4" gets style 2, not 3. Only icons
        // change here, not zIndex.
        stationMarkers.forEach { marker ->
            marker.setIcon(
                MapStationView(context).apply {
                    when (marker.title.toInt()) {
                        currentStationIndex -> {
                            // 当前站点
                            this.setStationStyle(2)
                        }
                        0 -> {
                            // 起点
                            this.setStationStyle(0)
                        }
                        (currentLine?.stationInfo?.size ?: 0) - 1 -> {
                            // 终点
                            this.setStationStyle(3)
                        }
                        else -> {
                            // 一般位置
                            this.setStationStyle(1)
                        }
                    }
                }.let {
                    BitmapDescriptorFactory.fromView(it)
                }
            )
        }
    }

    /** 清除覆盖物Marker */
    fun clearOverlayMarkers() {
        // Removes them from the map and empties the list that the camera listener passes to
        // LineUtils.
        overlayMarkers.forEach {
            it.remove()
        }
        overlayMarkers.clear()
    }

    /**
     * Each call adds another listener to the map, and markerOnclick keeps only the latest, which
     * is the one reset removes.
     */
    fun setOnReloadListener(onReload: (Int) -> Unit) {
        markerOnclick = AMap.OnMarkerClickListener {
            return@OnMarkerClickListener onMarkerClick(onReload, it)
        }
        map.addOnMarkerClickListener(markerOnclick)
    }

    /**
     * Only stores the line; nothing is redrawn until the draw methods are called.
     */
    fun setCurrentLine(curLine: Line) {
        this.currentLine = curLine
    }

    /**
     * Frames one converted point with 72 px side padding, a top padding of the slider's top margin
     * minus 191 dp and a bottom padding of the slider's real height minus 191 dp; e.g. at density
     * 3 (191 dp = 573 px), a margin of 600 and a height of 900 give 27 and 327, animated over 200
     * ms.
     */
    fun moveCameraToLocation(latitude: Double, longitude: Double) {
        with(map) {
            val latLngBounds = LatLngBounds.Builder()
                .include(
                    LatLng(
                        latitude,
                        longitude
                    ).let {
                        GpsConverter.gpsToGd(context, it)
                    }
                )
                .build()
            val cameraUpdate = createBoundsUpdate(
                latLngBounds,
                ((sliderLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - ConvertUtils.dp2px(
                    191f
                ),
                sliderLayout.realHeight.toInt() - ConvertUtils.dp2px(191f)
            )
            this.animateCamera(cameraUpdate, 200, null)
        }
    }

    /**
     * The four numbers are left, right, top and bottom padding in pixels.
     */
    fun createBoundsUpdate(latLngBounds: LatLngBounds, top: Int, bottom: Int): CameraUpdate {
        return CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, 72, 72, top, bottom)
    }

    /** 包含全部站点的视角Update，无站点时返回null */
    fun buildStationBoundsUpdate(): CameraUpdate? {
        if (stationMarkers.isEmpty()) {
            return null
        }
        val builder = LatLngBounds.Builder()
        stationMarkers.forEach {
            builder.include(it.position)
        }
        // Frames all station markers with 72 px at the sides and 50 dp at the top and bottom.
        return CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 72, 72, ConvertUtils.dp2px(50f), ConvertUtils.dp2px(50f))
    }

    /**
     * Returns true for every marker, so every click is consumed; onReload gets the title's station
     * index, or 0 for an empty title.
     */
    private fun onMarkerClick(onReload: (Int) -> Unit, marker: Marker): Boolean {
        if (stationMarkers.contains(marker) || titleMarkers.contains(marker)) {
            onReload.invoke(marker.title.orEmpty().let {
                if (it.isEmpty()) {
                    0
                } else {
                    it.toInt()
                }
            })
        }
        return true
    }

    /**
     * Runs on the Timer's thread, and each run asks LocationUtils for one fix.
     */
    private class LocationPollTask(
        private val listener: LocationSource.OnLocationChangedListener?
    ): TimerTask() {
        override fun run() {
            LocationUtils.locateOnce(LocationCallback(listener))
        }
    }

    /**
     * Passes each result to the map's listener; with a null listener, results are dropped.
     */
    private class LocationCallback(
        private val listener: LocationSource.OnLocationChangedListener?
    ): (AMapLocation?) -> Unit {
        override fun invoke(location: AMapLocation?) {
            dispatchLocation(location)
        }

        private fun dispatchLocation(location: AMapLocation?) {
            listener?.onLocationChanged(location)
        }
    }

    /**
     * Once the map activates it, it polls for single fixes on a timer.
     */
    private class TimerLocationSource(
        private val map: AMap,
    ) : LocationSource {
        private var timer: Timer? = null
        /**
         * A second activate while a timer is running is ignored, so only one timer polls at a
         * time.
         */
        override fun activate(listener: LocationSource.OnLocationChangedListener) {
            if (timer == null) {
                timer = Timer()
                // The first poll runs at once; the period comes from the map's location style, or
                // 2000 ms when none is set.
                timer?.schedule(LocationPollTask(listener), 0L, map.myLocationStyle?.interval ?: 2000L)
            }
        }

        /**
         * Dropping the timer lets a later activate start a new one.
         */
        override fun deactivate() {
            timer?.cancel()
            timer?.purge()
            timer = null
        }
    }
}
