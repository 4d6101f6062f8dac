/*
 * Shows one branch on a map and lets the user plan a route from their current position to it.
 * Branch name, address and coordinates come from intent extras, read lazily the first time
 * initView touches them. initView sets up the map through the AMapHelper instance, turns on
 * location, adds a branch marker and centers the camera on the branch. The plan button fills
 * planAddresses with start and end entries and opens PlanActivity, but only once a valid location
 * is known.
 */
package com.welraria.bjfy.customer.ui.branch

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.plan.PlanActivity
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.isValidLocation
import com.zd.corelibrary.ext.setTextValue
import java.io.Serializable

class BranchMapActivity : BaseActivity<BranchViewModel>() {
    private val branchName by lazy { this.intent.getStringExtra("branch_name") ?: "" }
    private val branchAddress by lazy { this.intent.getStringExtra("branch_address") ?: "" }
    private val longitude by lazy { this.intent.getStringExtra("branch_longitude") ?: "" }
    private val latitude by lazy { this.intent.getStringExtra("branch_latitude") ?: "" }

    /**
     * Holds the map and location state for the activity's whole life and is released in onDestroy.
     */
    private val mapController = AMapHelper()

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activty_branch_map

    override fun initView(savedInstanceState: Bundle?) {
        val flToolbar = findViewById<FrameLayout>(R.id.flToolbar)
        initToolbar(flToolbar)
        setStatusBarLightMode(true)
        val name = findViewById<TextView>(R.id.branchMapName)
        name.setTextValue(branchName)
        val  address = findViewById<TextView>(R.id.branchMapAddress)
        address.setTextValue(branchAddress)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick(it) }
        findViewById<ImageView>(R.id.branchMapDw).setOnClickListener { onRecenterClick(it) }
        findViewById<LinearLayout>(R.id.goToPlan).setOnClickListener { onGoToPlanClick(it) }
        val mapView = findViewById<MapView>(R.id.mMapView)
        // The marker and camera calls below come after this call, once the map view is attached.
        mapController.initMap(mapView, savedInstanceState, 18f, true)
        mapController.enableMyLocation()
        addBranchMarker()
        // The camera target goes through convertCoord before the move, and the zoom matches the 18
        // passed to initMap.
        mapController.moveCameraTo(
            mapController.convertCoord(LatLng(latitude.toDouble(), longitude.toDouble())),
            18f
        )
    }

    private fun addBranchMarker() {
        val markerView = MapStationView(this)
        // 9 marks the view as a branch location
        markerView.setStationStyle(9, branchName)
        val markerIcon = BitmapDescriptorFactory.fromView(markerView)
        mapController.addMarkerAt(
            markerIcon,
            latitude.toDouble(),
            longitude.toDouble()
        )
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onRecenterClick(view: View) {
        mapController.moveToMyLocation()
    }

    private fun onGoToPlanClick(view: View) {
        // Route planning needs a located start point; without one, the user only sees a failure
        // toast.
        if (mapController.myLocation.isValidLocation()) {
            navigateToPlan(mapController.myLocation!!)
        } else {
            // ToastUtils is tried first; if it throws, a short system toast with the same text is
            // centered on screen instead.
            try {
                ToastUtils.show("获取定位信息失败！")
            } catch (ignored: Exception) {
                val toast = Toast.makeText(applicationContext,"获取定位信息失败！",Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
    }

    private fun navigateToPlan(located: Location) {
        // The start uses the device coordinates as they are, under a fixed caption, while the end
        // uses the converted branch coordinates plus the branch address.
        planAddresses["plan_start"] = Address(
            null,
            null,
            "我的位置",
            located.longitude.toString(),
            located.latitude.toString()
        )
        val branchLatLng = mapController.convertCoord(LatLng(latitude.toDouble(),longitude.toDouble()))
        planAddresses["plan_end"] = Address(
            null,
            null,
            branchName,
            branchLatLng.longitude.toString(),
            branchLatLng.latitude.toString(),
            branchAddress
        )
        // The whole map is passed as one Serializable extra, and the start and end captions are
        // also sent as separate extras.
        startActivity(
            Intent(this, PlanActivity::class.java)
                .putExtra("plan_address", planAddresses as Serializable)
                .putExtra("plan_start", "我的位置")
                .putExtra("plan_end", branchName)
        )
    }

    /**
     * Shared across clicks; each click overwrites both keys, so the map never holds more than two
     * entries.
     */
    private val planAddresses = mutableMapOf<String, Address>()

    override fun initListener() {
    }

    override fun onDestroy() {
        // The map helper is released before the base class finishes its own teardown.
        mapController.onDestroy()
        super.onDestroy()
    }
}
