/*
 * Wraps an AMap MapView so that a screen can show a configured map, draw markers and textured
 * polylines, follow the user's location and move the camera through one object. initMap must run
 * first: it binds the MapView and its AMap, sets the default zoom and coordinate conversion, and
 * registers application-wide lifecycle callbacks that forward resume, pause and save-state to the
 * MapView and pause location tracking while the screen is stopped. Every marker, polyline and
 * listener added through the helper is recorded in its own list, so zoomToFit can frame them and
 * the clear and remove methods can detach them. onDestroy unregisters everything and drops the map
 * references, after which the map calls do nothing.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.AMap.OnCameraChangeListener
import com.amap.api.maps.AMap.OnMapLoadedListener
import com.amap.api.maps.AMap.OnMarkerClickListener
import com.amap.api.maps.AMap.OnMyLocationChangeListener
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.CoordinateConverter.CoordType
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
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
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.AppUtils
import com.hjq.toast.ToastUtils
import com.zd.traveller.baiyin.R
import java.util.Timer
import java.util.TimerTask

/**
 * Holds one map at a time; calling initMap again rebinds the fields to the new MapView.
 */
class AMapHelper {
    /**
     * Simple class name of the MapView's context, compared against each activity in the lifecycle
     * callbacks so only that screen drives the map.
     */
    private var activityName: String? = null //Activity名称
    /**
     * Application context, used to register lifecycle callbacks, build the coordinate converter
     * and show toasts; null before initMap and after onDestroy.
     */
    private var context: Context? = null
    private var mapView: MapView? = null
    private var aMap: AMap? = null
    /**
     * When true, addMarker and drawLine pass every coordinate through convertCoord before it
     * reaches the map.
     */
    private var isConvert = false   //是否需要转换gcj02坐标
    /**
     * Records that location display was requested, so onActivityStarted can turn it back on after
     * onActivityStopped turned it off on the map.
     */
    private var isMyLocationEnabled = false //是否打开我的位置
    private var myLocationStyle: MyLocationStyle? = null
    private var myLocationListener: OnMyLocationChangeListener? = null
    /**
     * Only markers added through this helper, in insertion order; indexOfMarker and
     * getMarkersByZIndex search this list, and it returns -1 from indexOfMarker when the marker is
     * absent.
     */
    private val markers: MutableList<Marker> by lazy { ArrayList() }
    private val polylines: MutableList<Polyline> by lazy { ArrayList() }
    /**
     * Listeners of several AMap types kept as Any so removeAllListeners can pick the matching
     * remove call by type.
     */
    private val listeners: MutableList<Any> by lazy { ArrayList() }//地图监听类
    /**
     * Default zoom used by initMap, zoomToFit, moveToMyLocation and moveCameraPosition.
     */
    private var zoomLevel = 15f //缩放级别
    /**
     * Source coordinate type handed to CoordinateConverter in convertCoord.
     */
    private var coordType = CoordType.GPS

    /**
     * 页面的生命周期
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        // Restores location tracking on return to the screen: the flag is still true but the map's
        // location layer was switched off in onActivityStopped, so the saved style and listener
        // are applied again.
        override fun onActivityStarted(activity: Activity) {
            if (activity.javaClass.simpleName == activityName) {
                aMap?.let { map ->
                    if (isMyLocationEnabled && !map.isMyLocationEnabled) {
                        map.setMyLocationStyle(myLocationStyle)
                        map.isMyLocationEnabled = true
                        myLocationListener?.let {
                            map.addOnMyLocationChangeListener(it)
                        }
                    }
                }
            }
        }

        // Resume, pause and save-state are forwarded to the MapView only for the activity whose
        // class name was captured in initMap.
        override fun onActivityResumed(activity: Activity) {
            if (activity.javaClass.simpleName == activityName) {
                mapView?.onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (activity.javaClass.simpleName == activityName) {
                mapView?.onPause()
            }
        }

        // Switches off the map's location layer and listener but leaves isMyLocationEnabled and
        // the saved style untouched, which is what lets onActivityStarted restore them.
        override fun onActivityStopped(activity: Activity) {

            if (activity.javaClass.simpleName == activityName) {
                //去掉监听，否则回到桌面仍在监听
                if (isMyLocationEnabled) {
                    aMap?.let { map ->
                        map.isMyLocationEnabled = false
                        myLocationListener?.let {
                            map.removeOnMyLocationChangeListener(it)
                        }
                    }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (activity.javaClass.simpleName == activityName) {
                mapView?.onSaveInstanceState(outState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Null before initMap, after onDestroy, or while the map has no fix yet.
     */
    val myLocation get() = aMap?.myLocation

    //获取地图位置
    val cameraPosition get() = aMap?.cameraPosition

    /**
     * Exposes the live internal list, so later adds and clears show through it.
     */
    val markerList get() = markers
    fun hasLocation(): Boolean {
        // False when the map or its location is missing, or when either coordinate is exactly 0.0.
        return (aMap?.myLocation?.latitude ?: 0.0) != 0.0 && (aMap?.myLocation?.longitude ?: 0.0) != 0.0
    }

    /**
     * Unregistering the callbacks first keeps later lifecycle events from reaching a MapView that
     * is about to be destroyed.
     */
    fun onDestroy() {
        (context as? Application)?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        // Listeners and my location are detached while the map is still held.
        removeAllListeners()
        disableMyLocation()
        mapView?.removeAllViews()
        mapView?.onDestroy()
        aMap = null
        context = null
        mapView = null
    }
    /**
     * Dispatches on the first matching listener type and calls the AMap remove method for it; with
     * aMap null nothing is detached but the list is still emptied.
     */
    fun removeAllListeners() {
        listeners.forEach {
            when (it) {
                is AMap.OnMarkerClickListener -> aMap?.removeOnMarkerClickListener(it)
                is AMap.OnMapLoadedListener -> aMap?.removeOnMapLoadedListener(it)
                is AMap.OnCameraChangeListener -> aMap?.removeOnCameraChangeListener(it)
                is AMap.OnMyLocationChangeListener -> aMap?.removeOnMyLocationChangeListener(it)
            }
        }
        listeners.clear()
    }


    /**
     * 关闭我的位置
     */
    fun disableMyLocation() {
        // Clearing the flag as well as the saved style and listener means a later
        // onActivityStarted will not turn location back on.
        isMyLocationEnabled = false
        aMap?.isMyLocationEnabled = false
        this.myLocationStyle = null
        myLocationListener?.run {
            aMap?.removeOnMyLocationChangeListener(this)
        }
        this.myLocationListener = null
    }


    /**
     * 设置地图改变状态监听
     */
    fun setOnCameraChangeListener(listener: OnCameraChangeListener) {
        // The listener is recorded even when aMap is null, and adding the same listener twice
        // records it twice.
        listeners.add(listener)
        aMap?.addOnCameraChangeListener(listener)
    }

    fun setOnMapLoadedListener(listener: OnMapLoadedListener) {
        listeners.add(listener)
        aMap?.addOnMapLoadedListener(listener)
    }

    /**
     * 设置地图点击监听
     */
    fun setOnMarkerClickListener(listener: OnMarkerClickListener) {
        listeners.add(listener)
        aMap?.addOnMarkerClickListener(listener)
    }

    /**
     * 清除轨迹Polyline和点Marker
     */
    fun clearOverlays() {
        // Polylines are cleared before markers; both lists end empty, which makes zoomToFit fall
        // back to location or zoom only.
        clearPolylines()
        clearMarkers()
    }

    /**
     * 清除轨迹
     */
    fun clearPolylines() {
        // Each polyline is removed from the map before the tracking list is emptied, so the map
        // and the list stay in step.
        polylines.iterator().forEach {
            it.remove()
        }
        polylines.clear()
    }

    /**
     * 清除所有点
     */
    fun clearMarkers() {
        markers.iterator().forEach {
            it.remove()
        }
        markers.clear()
    }

    /**
     *  初始化地图
     *  1.使用此方法，必须确保Activity的onCreate()和onDestroy()方法被执行。
     *  2.必须确保mapView在onCreate()之前初始化。
     *  3.在onCreate(savedInstanceState: Bundle?)方法中调用，这样才能正确显示。
     *  savedInstanceState 保存地图当前的状态
     */
    fun initMap(
        mMapView: MapView,
        savedInstanceState: Bundle? = null,
        zoomLevel: Float =15f,
        isConvert: Boolean = false,
        coordType: CoordType = CoordType.GPS
    ) {
        // Order matters here: the MapView and AMap are bound and onCreate is forwarded before
        // callbacks are registered, so the first resume forwarded by the callbacks reaches a
        // created MapView.
        this.mapView = mMapView
        aMap = mMapView.map
        this.zoomLevel = zoomLevel
        this.isConvert = isConvert
        this.coordType = coordType
        // The MapView's own context is used for the name, so the match in the callbacks works only
        // when that context is the hosting activity.
        activityName = mMapView.context.javaClass.simpleName
        // Registration below happens only when the application context is an Application;
        // otherwise lifecycle forwarding is skipped.
        context = mapView?.context?.applicationContext
        mapView?.onCreate(savedInstanceState) //用来显示地图
        (context as? Application)?.registerActivityLifecycleCallbacks(lifecycleCallbacks)


        // The camera starts at MapDefaults.default_latLng at the requested zoom before any
        // location or markers exist.
        aMap?.apply map@{
            //移动到默认位置
            this.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    MapDefaults.default_latLng.toLatLng(),
                    zoomLevel
                )
            )

            //满足条件时使用自定义定位源，定时获取一次定位
            if (AppUtils.isAppDebug() && LocationUtils.isSimulationEnabled()) {
                // A custom location source is installed only in debug builds with simulation
                // enabled; otherwise AMap uses its built-in positioning.
                this.setLocationSource(object : LocationSource {
                    private var timer: Timer? = null
                    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
                        // The null check keeps repeated activate calls from starting a second
                        // timer.
                        if (timer == null) {
                            timer = Timer().apply {
                                // Fires immediately and then repeatedly, each tick asking
                                // LocationUtils for one fix and forwarding it to the map's
                                // listener; the period is the map's current location style
                                // interval, for example 2000 ms from enableMyLocation's default,
                                // or 2000 ms when no style is set.
                                schedule(object : TimerTask() {
                                    override fun run() {
                                        LocationUtils.locateOnce {
                                            listener?.onLocationChanged(it)
                                        }
                                    }
                                }, 0L, this@map.myLocationStyle?.interval ?: 2000L)
                            }
                        }
                    }

                    // Cancelling, purging and clearing the timer lets a later activate start a
                    // fresh one.
                    override fun deactivate() {
                        timer?.cancel()
                        timer?.purge()
                        timer = null
                    }
                })
            }

            //启用或禁用地图上的指南针。指南针默认是允许。
            this.uiSettings.isCompassEnabled = false
            //定位按钮
            this.uiSettings.isMyLocationButtonEnabled = false
            //控制地图上比例尺控件的显示或隐藏。地图比例尺默认出现在左下角。
            this.uiSettings.isScaleControlsEnabled = false
            //控制地图上缩放按钮的显示和隐藏
            this.uiSettings.isZoomControlsEnabled = false
            this.uiSettings.logoPosition = 0
            //控制地图上按钮的显示和隐藏。地图按钮控件默认不显示
            this.uiSettings.isMyLocationButtonEnabled = false
            //控制地图上手势的手势旋转功能。地图旋转手势允许地图被旋转，默认是允许。
            this.uiSettings.isRotateGesturesEnabled = false
            //下倾角效果
            this.uiSettings.isTiltGesturesEnabled = false
            // Pinch zoom and zoom-in gestures keep the screen center fixed rather than the touch
            // point.
            this.uiSettings.setGestureScaleByMapCenter(true)
            this.uiSettings.setZoomInByScreenCenter(true)
        }
    }


    /**
     * 添加Marker点
     */
    private fun addMarker(
        bitmap: BitmapDescriptor,
        lat: Double,
        lng: Double,
        zIndex: Float,
        anchorU: Float,
        anchorV: Float,
        isVisible: Boolean
    ) {
        // Does nothing when the map is not bound, so the marker list only holds markers that exist
        // on the map.
        aMap?.apply {
            val point = if (isConvert) convertCoord(LatLng(lat, lng)) else LatLng(lat, lng)
            addMarker(
                MarkerOptions().icon(bitmap)
                    .position(point)
                    .anchor(anchorU, anchorV)
                    .zIndex(zIndex)
                    .visible(isVisible)
            ).apply {
                // The marker stores its final, possibly converted, position as
                // "latitude,longitude" text in its object field.
                `object` = "${point.latitude},${point.longitude}" //Marker存储坐标
                markers.add(this)
            }
        }
    }

    /**
     * 添加Marker点
     * lat 纬度
     * lng 经度
     */
    fun addMarkerAt(
        bitmap: BitmapDescriptor,
        lat: Double,
        lng: Double,
        zIndex: Float = 10f,
        anchorU: Float = 0.5f,
        anchorV: Float = 0.5f,
        isVisible: Boolean = true
    ) {
        // All public addMarkerAt overloads funnel into the private addMarker with the same
        // defaults: z-index 10, centered anchor and visible.
        addMarker(bitmap, lat, lng, zIndex, anchorU, anchorV, isVisible)
    }

    /**
     * 添加Marker点
     * point 坐标点
     */
    fun addMarkerAt(
        bitmap: BitmapDescriptor,
        point: LatLonPoint,
        zIndex: Float = 10f,
        anchorU: Float = 0.5f,
        anchorV: Float = 0.5f,
        isVisible: Boolean = true
    ) {
        addMarkerAt(bitmap, point.latitude, point.longitude, zIndex, anchorU, anchorV, isVisible)
    }

    /**
     * 添加Marker点
     * latLng 坐标点
     */
    fun addMarkerAt(
        bitmap: BitmapDescriptor,
        latLng: LatLng,
        zIndex: Float = 10f,
        anchorU: Float = 0.5f,
        anchorV: Float = 0.5f,
        isVisible: Boolean = true
    ) {
        addMarkerAt(bitmap, latLng.latitude, latLng.longitude, zIndex, anchorU, anchorV, isVisible)
    }

    /**
     * 打开我的位置以及定位小蓝点
     * @param isVisible               是否显示我的位置
     * @param interval                定位的频次
     * @param strokeWidth             圈的边框宽度
     * @param strokeColor             圈的边框颜色
     * @param radiusFillColor         圆圈的填充颜色
     * @param myLocationIcon          小蓝点的图标
     * @param myLocationType          定位蓝点的展现模式
     * @param listener                监听我的位置坐标
     */
    fun enableMyLocation(
        isVisible: Boolean = true,
        interval: Long = 2000,
        strokeWidth: Float = 0f,
        strokeColor: Int = Color.parseColor("#00FFFFFF"),
        radiusFillColor: Int = Color.parseColor("#00FFFFFF"),
        myLocationIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation),
        myLocationType: Int = 5,
        listener: OnMyLocationChangeListener? = null
    ) {
        // The flag is set even when the map is not bound yet, so onActivityStarted can still apply
        // location once a map exists.
        isMyLocationEnabled = true //开启以获取位置
        aMap?.apply {
            // If the map already shows location, nothing below runs: the earlier style and
            // listener stay in force and the new arguments are ignored.
            if (!this.isMyLocationEnabled) {
                val style = MyLocationStyle().apply {
                    interval(interval)
                    strokeWidth(strokeWidth)  //圈的边框宽度
                    strokeColor(strokeColor)   //圈的边框颜色
                    radiusFillColor(radiusFillColor)   //圆圈的填充颜色
                    myLocationIcon(myLocationIcon)
                    myLocationType(myLocationType)
                    showMyLocation(isVisible)
                }
                // The style is saved on the helper as well as on the map because onActivityStarted
                // re-applies the helper's copy.
                this@AMapHelper.myLocationStyle = style
                this.myLocationStyle = style
                this.isMyLocationEnabled = true

                // Saving the listener lets onActivityStopped, onActivityStarted and
                // disableMyLocation detach and re-attach it.
                this@AMapHelper.myLocationListener = listener
                listener?.let {
                    this.addOnMyLocationChangeListener(it)
                }

            }
        }

    }


    /**
     * 添加Marker点
     * anchorU,anchorV 指定图标的哪个位置用于定位 通过anchorU(float u)参数指定图标的横向位置,0表示图标最左侧,1表示图标最右侧,0.5表示中间。
     * 图标不放大缩小情况下，(0.5,0.5)位置表示图标的几何中心，(0,0.5)位置表示图标的左边中间位置，(1,0.5)位置表示图标的右边中间位置，
     * (0.5,1)位置表示图标的底部中间位置，(0.279,0.736)位置表示图标的指定位置，
     * 默认(0.5,1)表示图标定位点为图标的底部中间位置为图标的定位点。
     * 类似地，anchorV(float anchor)提供了纵向位置的调整，0表示图标最上侧,1表示图标最下侧,x对应的y越小图标越向上移动,y越大图标越向下移动,0.5表示水平中心线。
     */
    fun <T> addMarkers(
        data: List<T>, transform: (index: Int, value: T) -> TransformMarker
    ) {
        // The transform receives a zero-based position, so the first item gets index 0 and the
        // third gets 2.
        var index = 0

        for (it in data) {
            transform(index++, it).apply {
                addMarkerAt(
                    this.bitmap,
                    this.latitude,
                    this.longitude,
                    this.zIndex,
                    this.anchorX,
                    this.anchorY,
                    this.isVisible
                )
            }
        }
    }

    /**
     * 按照指定的转换方式划线
     * @param data                 数据
     * @param transform            数据到坐标点的转换
     * @param lineTexturePath      纹理路径路径
     * @param width                线宽
     * @param zIndex               绘制的层级
     */
    fun <T> drawLine(
        data: List<T>,
        transform: (values: T) -> LatLng,
        lineTexturePath: String = "overlay_green_bottom.png",
        width: Float = 22f,
        zIndex: Float = 8f
    ) {
        // Each item is mapped to a LatLng in list order and converted when isConvert is on;
        // drawTexturedLine itself applies no conversion, so callers passing points directly must
        // supply map coordinates.
        val points = ArrayList<LatLng>().run {
            data.forEach {
                var latLng = transform(it)
                if (isConvert) latLng = convertCoord(latLng) //是否加密转换
                add(latLng)
            }
            this
        }
        drawTexturedLine(points, lineTexturePath, width, zIndex)
    }


    /**
     * 绘制折线图
     * @param points               坐标点
     * @param lineTexturePath      纹理图片位于assets的路径
     * @param width                线宽
     * @param zIndex               绘制的层级
     */
    fun drawTexturedLine(
        points: List<LatLng>, lineTexturePath: String = "overlay_green_bottom.png",width: Float = 22f, zIndex: Float = 8f) {
        // The texture path is read from the app's assets folder.
        val bitmapDescriptor = BitmapDescriptorFactory.fromAsset(lineTexturePath)
        addPolyline(bitmapDescriptor, points, width, zIndex)
    }


    /**
     *  查找marker在列表中的位置；
     */
    fun indexOfMarker(marker: Marker): Int = if (markers.contains(marker)) markers.indexOf(marker) else -1

    /**
     * 按照[zIndex]查找符合条件的Marker，如果[zIndex]为空，就返回整个列表
     */
    fun getMarkersByZIndex(zIndex: Float? = null) = if (zIndex == null) {
        // With no zIndex the live internal list is returned; otherwise a new list holds markers
        // whose z-index equals the value exactly.
        markers
    } else {
        val result = ArrayList<Marker>()
        markers.forEach {
            if (it.options.zIndex == zIndex)
                result.add(it)
        }
        result
    }


    /**
     * 缩放到合适的距离
     * exclusion为false时，包含自己定位的位置；
     * exclusion为true时，不包含自己定位的位置；
     */
    fun zoomToFit(
        left: Int = 100,
        top: Int = 100,
        right: Int = 100,
        bottom: Int = 100,
        exclusion: Boolean = true
    ) {
        // With nothing drawn, the camera centers on the user's location at zoomLevel when
        // exclusion is false and a fix exists, or else only zooms to zoomLevel in place.
        aMap?.also {
            if (markers.isNullOrEmpty() && polylines.isNullOrEmpty()) {
                if (hasLocation() && exclusion.not()) {
                    it.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                it.myLocation.latitude, it.myLocation.longitude
                            ), zoomLevel
                        )
                    )
                } else it.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel))
            } else {
                // Bounds cover every marker position and every polyline point, plus the user's
                // location when exclusion is false.
                val bounds = LatLngBounds.Builder()
                markers.forEach {
                    bounds.include(it.options.position)
                }
                polylines.forEach {
                    it.options.points.forEach { ll ->
                        bounds.include(ll)
                    }
                }
                if (hasLocation() && exclusion.not()) bounds.include(
                    LatLng(
                        it.myLocation.latitude, it.myLocation.longitude
                    )
                )
                // The padding is in screen pixels per side; with the defaults, the framed area is
                // inset 100 pixels from each edge of the map.
                it.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                        bounds.build(), left, top, right, bottom
                    )
                )
            }
        }
    }

    /**
     * 到达指定点
     */
    fun moveCameraTo(latLng: LatLng, zoom: Float?) {
        // A null zoom keeps the current zoom level and only pans to the point.
        if (zoom == null) {
            animateCamera(CameraUpdateFactory.newLatLng(latLng))
        } else {
            animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        }
    }


    /**
     * Animates from the current camera state; does nothing when the map is not bound.
     */
    fun animateCamera(update: CameraUpdate) {
        aMap?.animateCamera(update)
    }

    /**
     * 回到位置
     */
    fun moveToMyLocation() {
        // Uses zoomLevel from initMap; without a fix it shows a message instead of moving, and
        // shows nothing when context is null after onDestroy.
        aMap?.also {
            if (hasLocation()) {
                it.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            it.myLocation.latitude, it.myLocation.longitude
                        ), zoomLevel
                    )
                )
            } else {
                context?.also { context ->
                    try {
                        ToastUtils.show("抱歉,无法获取位置信息")
                    } catch (e: Exception) {
                        // Used only when ToastUtils throws, showing the same message centered with
                        // a plain system Toast.
                        Toast.makeText(
                            context.applicationContext, "抱歉,无法获取位置信息", Toast.LENGTH_SHORT
                        )
                            .apply { setGravity(Gravity.CENTER, 0, 0) }.show()
                    }
                }
            }
        }
    }

    /**
     * 移动到指定的位置
     * @param latLng               坐标
     * @param zoomLevel            缩放级别：3-20
     * @param tilt                 倾斜角度
     * @param bearing              旋转角度
     */
    fun moveCameraPosition(
        latLng: LatLng,
        zoomLevel: Float = this.zoomLevel,
        tilt: Float = 0f,
        bearing: Float = 0f
    ) {
        // Unlike the animate methods this jumps the camera at once; zoom defaults to the helper's
        // zoomLevel and tilt and bearing to 0.
        aMap?.apply {
            moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(latLng, zoomLevel, tilt, bearing)
                )
            )
        }
    }


    /**
     * 绘制轨迹线
     */
    private fun addPolyline(
        bitmapDescriptor: BitmapDescriptor, points: List<LatLng>, width: Float, zIndex: Float
    ) {
        // One texture is supplied and every point gets texture index 0, so a line of 3 points
        // yields [0, 0, 0] and every segment uses the same image.
        val textures: List<BitmapDescriptor> = ArrayList<BitmapDescriptor>().apply {
            this.add(bitmapDescriptor)
        }
        val texturesIndex: MutableList<Int> = ArrayList<Int>().apply {
            points.forEach {
                this.add(0)
            }
        }
        val options: PolylineOptions = PolylineOptions().setCustomTextureIndex(texturesIndex)
            .setCustomTextureList(textures).setDottedLine(true).width(width).addAll(points)
            .zIndex(zIndex)

        // Only polylines actually added to a bound map are tracked for clearing and zoomToFit.
        aMap?.also {
            polylines.add(it.addPolyline(options))
        }

    }

    /**
     * 坐标转换,返回转换后的gcj02坐标
     * @param latLng          坐标
     */
    fun convertCoord(latLng: LatLng): LatLng {
        // Builds a new converter on each call and converts from the coordType set in initMap; the
        // context is null after onDestroy.
        val converter: CoordinateConverter = CoordinateConverter(this.context)
        // 待转换坐标类型
        converter.from(coordType)
        // sourceLatLng待转换坐标
        converter.coord(latLng)
        // 执行转换操作
        return converter.convert()
    }


    companion object {
        /**
         * Carries one marker's icon, position, z-index, anchor and visibility from addMarkers'
         * transform, with the same defaults as addMarkerAt.
         */
        data class TransformMarker(
            val bitmap: BitmapDescriptor,
            val latitude: Double,
            val longitude: Double,
            val zIndex: Float = 10f,
            val anchorX: Float = 0.5f,
            val anchorY: Float = 0.5f,
            val isVisible: Boolean = true
        )
    }
}
