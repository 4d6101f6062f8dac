/*
 * Shows a map of stations near the user. Once the map loads, the first valid location fix moves
 * the camera there. Each later camera stop at a new target plays a waiting animation on the centre
 * marker, and if the camera stays still until it ends, stations around the camera target are
 * requested. Results become hidden markers whose visibility follows the zoom level, and tapping
 * one opens the route screen for that station. The cameraMoving, locationFixed and lastCamera
 * fields carry state between the map callbacks and the animation listener.
 */
package com.welraria.bjfy.customer.ui.station

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.BarUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.AMapHelper.Companion.TransformMarker
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.view.CardBackgroundDrawable
import com.welraria.bjfy.customer.view.LineRouteLauncher

import me.jessyan.autosize.internal.CancelAdapt

class NearlyStationActivity : BaseActivity<NearlyStationViewModel>(), CancelAdapt {

    private val mHandler = Handler(Looper.getMainLooper())
    // 0：尚未定位到当前位置；1：已按定位结果移动过地图
    private var locationFixed = 0
    /**
     * Camera position of the previous stop; it is compared with the next stop to skip reloads when
     * the target has not moved, and it is reused to set marker visibility after stations arrive.
     */
    private var lastCamera: CameraPosition? = null
    private val mapController = AMapHelper()
    /**
     * Indexed by the position mapController.indexOfMarker returns for a tapped marker, so it must
     * stay the list last passed to showStations.
     */
    private var nearbyStations = arrayListOf<Nearby>()
    /**
     * Set true by every camera movement and false when a waiting animation starts; the animation's
     * end callback loads stations only while it is still false.
     */
    private var cameraMoving = false

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_nearly_station
    }

    override fun checkRoot() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mapView = findViewById<com.amap.api.maps.MapView>(R.id.mMapView)
        mapController.initMap(mapView, savedInstanceState)
        applyStatusBarMargin(findViewById(R.id.imgBack))
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_marker_content).background = CardBackgroundDrawable(this)
        findViewById<ImageView>(R.id.iv_location).setOnClickListener {
            mapController.moveToMyLocation()
        }

        bindMapListeners()
    }

    /**
     * At zoom 14.6 or closer every marker is shown; further out only the marker at index 0 stays
     * visible. A null position counts as zoom 0, so zoom 12 or no camera yet leaves just the first
     * marker, while zoom 15 shows all.
     */
    fun updateMarkerVisibility(position: CameraPosition?) {
        mapController.markerList.takeIf { it.isNotEmpty() }?.forEachIndexed { index, marker ->
            if ((position?.zoom ?: 0.0f) >= 14.6f) {
                marker.isVisible = true
            } else {
                marker.isVisible = index == 0
            }
        }
    }

    private fun loadNearbyStations(latLng: LatLng) {
        // Old markers are removed before the request, so an empty or failed result leaves the map
        // without markers.
        mapController.clearMarkers()
        // The request sends the converted values, ds[0] as latitude and ds[1] as longitude, both
        // as strings.
        val ds = GpsConverter.convert(latLng.latitude, latLng.longitude)
        viewModel.fetchNearby(
            ds[0].toString(), ds[1].toString(),
            { stations ->
                if (!stations.isNullOrEmpty()) {
                    nearbyStations = stations
                    showStations(stations)
                } else {
                    // If ToastUtils.show throws, the same message falls back to a centered system
                    // toast on the application context.
                    try {
                        ToastUtils.show("您的附近1.5km无站点或定位信号弱")
                    } catch (ex: Exception) {
                        val toast = Toast.makeText(
                            applicationContext,
                            "您的附近1.5km无站点或定位信号弱",
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                }
            }
        ) { t ->
            t?.message?.let {
                try {
                    ToastUtils.show(it)
                } catch (ex: Exception) {
                    val toast = Toast.makeText(applicationContext, it, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }
    }

    fun bindMapListeners() {
        mapController.setOnMarkerClickListener {
            val tag = mapController.indexOfMarker(it)
            val nearBy = nearbyStations[tag]
            LineRouteLauncher.launch(this, nearBy.stationName, nearBy.stationNo)
            // Returning true marks the click as handled by this listener.
            true
        }
        mapController.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {

            override fun onCameraChange(position: CameraPosition?) {
                // Fires for each step of a move, so any motion cancels a pending waiting animation
                // and blocks its reload.
                stopTargetAnimation()
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                // After the first fix, a stop that keeps the previous latitude and longitude only
                // refreshes visibility. Any other move starts the waiting animation, which reloads
                // stations when it ends. Before the fix, stops never reload.
                if (locationFixed != 0) {
                    if (lastCamera?.target?.latitude == position?.target?.latitude && lastCamera?.target?.longitude == position?.target?.longitude) {
                        updateMarkerVisibility(position)
                    } else startWaitingAnimation()
                } else {
                    updateMarkerVisibility(position)
                }
                // Stored after the comparison so that the next stop is checked against this one.
                lastCamera = position
            }
        })
        mapController.setOnMapLoadedListener {
            mapController.enableMyLocation {
                // Only the first valid fix moves the camera; that move's finish sees locationFixed
                // set and a new target, so it starts the waiting animation and the first station
                // load.
                if (locationFixed == 0 && it.isValidLocation()) {
                    locationFixed = 1
                    mapController.moveCameraPosition(it.toLatLng())
                }
            }
        }
    }

    fun startWaitingAnimation() {
        cameraMoving = false
        val animWaiting = AnimationUtils.loadAnimation(this, com.zd.traveller.baiyin.R.anim.anim_station_waiting)
        animWaiting.setAnimationListener(
            AnimationListenerAdapter(
                onEnd = {
                    if (!cameraMoving) {
                        // Loads around the camera target current when the animation ends, not the
                        // position that started it.
                        mapController.cameraPosition?.target?.let {
                            loadNearbyStations(it)
                        }
                    }
                }
            )
        )
        findViewById<ImageView>(R.id.iv_target).startAnimation(animWaiting)
    }

    fun startTargetAnimation() {
        val animTarget = AnimationUtils.loadAnimation(this, com.zd.traveller.baiyin.R.anim.anim_station_search)
        findViewById<ImageView>(R.id.iv_target).startAnimation(animTarget)
    }

    fun stopTargetAnimation() {
        // Must be set before cancel: cancelling a started animation still delivers onAnimationEnd,
        // and the flag makes that callback skip the reload.
        cameraMoving = true
        findViewById<ImageView>(R.id.iv_target).animation?.let {
            it.cancel()
        }
        findViewById<ImageView>(R.id.iv_target).clearAnimation()
    }

    fun clearTargetAnimation() {
        findViewById<ImageView>(R.id.iv_target).animation?.let {
            it.cancel()
        }
        findViewById<ImageView>(R.id.iv_target).clearAnimation()
    }

    private fun showStations(stations: List<Nearby>) {
        // Markers start hidden and take their visibility from lastCamera's zoom at the end; a
        // missing name becomes empty text and missing coordinates become 0.0.
        mapController.addMarkers(
            stations
        ) { _: Int, nearby: Nearby ->
            TransformMarker(
                bitmap = MapStationView.createIcon(
                    7,
                    nearby.stationName ?: ""
                ),
                latitude = (nearby.stationLatitude ?: "0.0").toDouble(),
                longitude = (nearby.stationLongitude ?: "0.0").toDouble(),
                isVisible = false
            )
        }
        updateMarkerVisibility(lastCamera)
    }

    fun applyStatusBarMargin(vararg views: View) {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        for (view in views) {
            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
            // Adds the status bar height to the existing top margin, for example 16 px plus a 72
            // px bar gives 88 px; each call adds it again.
            lp?.topMargin = lp?.topMargin?.plus(statusBarHeight) ?: statusBarHeight
            // Views whose params carry no margins are left unchanged.
            lp?.let { view.layoutParams = it }
        }
    }

    override fun onDestroy() {
        mapController.onDestroy()
        super.onDestroy()
    }

    /**
     * Lets a caller supply only the callbacks it needs, while the rest default to no-ops.
     */
    inner class AnimationListenerAdapter(
        val onStart: (Animation?) -> Unit = {},
        val onEnd: (Animation?) -> Unit = {},
        val onRepeat: (Animation?) -> Unit = {},
    ) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
            onStart(animation)
        }

        override fun onAnimationEnd(animation: Animation?) {
            onEnd(animation)
        }

        override fun onAnimationRepeat(animation: Animation?) {
            onRepeat(animation)
        }
    }
}
