/*
 * Shows one bus line's stations on a map and in a sliding station panel, and lets the user set an
 * arrival reminder or collect the selected station. On startup, route, direction and station are
 * read from the intent into the shared LineUtils object. refreshLocation then gets one location
 * fix, converts it, and loadLineData asks the view model for the line; bindLine stores the result
 * and passes it to LineView and LineMapController. Station taps from LineView go through
 * onStationSelected, which writes the chosen station into both LineUtils and the Line and moves
 * the map. mapController.currentStationIndex holds the selection that the collect and reminder
 * actions read, so they act on whichever station was last selected.
 */
package com.welraria.bjfy.customer.ui.line

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.MapView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Line
import com.welraria.bjfy.customer.ui.line.map.LineMapController
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.ui.line.view.LineView
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.PushUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.SliderLayout
import com.zd.corelibrary.ext.TextViewExt
import com.zd.corelibrary.ext.ToastExt
import me.jessyan.autosize.internal.CancelAdapt

class LineActivity : BaseActivity<LineViewModel>(), CancelAdapt {

    /**
     * The last loaded line; null until the first successful load, and toggleCollect, onRemindClick
     * and onStationSelected do nothing while it is null.
     */
    private var line: Line? = null

    private val utils by lazy {
        LineUtils
    }

    /**
     * Built on first access, which happens in initView after MapView.onCreate; its reload callback
     * reruns the whole locate-and-load sequence.
     */
    private val mapController by lazy {

        LineMapController(
            findViewById<MapView>(R.id.mMapView).map,
            this@LineActivity,
            this@LineActivity,
            findViewById<SliderLayout>(R.id.sl_station_info),
            findViewById<TextView>(R.id.tv_bottom_refresh_tv)
        ).apply {
            // 设置回调
            setOnReloadListener {
                refreshLocation()
            }
        }
    }

    /**
     * The station panel that initView places inside the SliderLayout; its reload and station-click
     * callbacks route back into this activity.
     */
    private val lineView by lazy {
        LineView(this, this@LineActivity).apply {
            setOnReloadListener {
                refreshLocation()
            }
            setStationClickListener { pos ->
                // 站点点击处理逻辑
                onStationSelected(pos)

            }
        }
    }


    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_line

    override fun initData() {
        refreshLocation()
    }

    // 生命周期管理
    override fun onDestroy() {
        super.onDestroy()
        // The controller is reset before the MapView's views are removed and the MapView is
        // destroyed.
        mapController.reset()
        findViewById<MapView>(R.id.mMapView).removeAllViews()
        findViewById<MapView>(R.id.mMapView).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // 地图生命周期管理
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        // 地图生命周期管理
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 地图生命周期管理
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }


    @SuppressLint("AutoDispose")
    override fun initView(savedInstanceState: Bundle?) {
        // 地图生命周期管理
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)

        transparentStatusBar(true)

        // 初始化地图控制器
        mapController.initMap()

        val imgBack = findViewById<ImageView>(R.id.imgBack)

        utils.applyStatusBarMargin(this, imgBack)

        // 初始化工具类
        utils.run {
            // Missing extras fall back to an empty route and station, direction "0" and index 0;
            // these LineUtils values feed every loadLine request.
            routeNo = intent.getStringExtra("line_routeNo") ?: ""
            direction = intent.getStringExtra("line_direction") ?: "0"
            stationNo = intent.getStringExtra("line_stationNo") ?: ""
            stationName = intent.getStringExtra("line_stationName") ?: ""
            currentIndex = intent.getIntExtra("line_stationSort", 0)
        }
        findViewById<SliderLayout>(R.id.sl_station_info).removeAllViews()
        findViewById<SliderLayout>(R.id.sl_station_info).addView(lineView)

        // 绑定事件
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.tv_bottom_remind).setOnClickListener { onRemindClick() }
        findViewById<LinearLayout>(R.id.tv_bottom_refresh).setOnClickListener {
            // A manual refresh passes true, so a toast confirms a successful reload.
            refreshLocation(true)
            utils.startRotateAnimation(
                this,
                findViewById(R.id.iv_bottom_refresh)
            )
        }
        findViewById<LinearLayout>(R.id.ll_bottom_collect).setOnClickListener { toggleCollect() }

        findViewById<ImageView>(R.id.iv_map_dw).setOnClickListener {
            mapController.moveToCurrentLocation()
        }
        // Whenever the slider changes state, the camera recentres on the current station.
        findViewById<SliderLayout>(R.id.sl_station_info).onStateChangedListener = {
            mapController.moveToCurrentStation()
        }
    }

    // ========================== 业务逻辑 ==========================================================
    private fun toggleCollect() =
        this.line?.let { line ->
            if (UserAuthHelper.isNotLoggedIn()) {
                UserAuthHelper.launchPage(this, LoginActivity::class.java)
            } else {
                // isCollect is compared as a string, so anything but "1", including null, counts
                // as not collected. For example, "0" leads to setCollectStatus("1").
                val collect =
                    line.stationInfo?.get(mapController.currentStationIndex)?.isCollect == "1"

                setCollectStatus(if (collect) "0" else "1")
            }
        }

    private fun onRemindClick() {
        this.line?.let { line ->
            if (UserAuthHelper.isNotLoggedIn()) {
                UserAuthHelper.launchPage(this, LoginActivity::class.java)
            } else {
                toggleRemind(line.stationInfo)
            }
        }
    }

    private fun toggleRemind(stationInfo: ArrayList<Line.Station>?) {
        val station = stationInfo?.get(mapController.currentStationIndex)
        val noticeStatus = station?.noticeStatus
        if (noticeStatus == 1) {//当前已经设置提醒了，点击取消提醒
            setNoticeStatus(0)
        } else {

            val isOpen = PushUtils.isOpenPush(this)
            if (isOpen) {
                // In this branch noticeStatus is not 1, so the expression always yields 1.
                setNoticeStatus(if ((noticeStatus == 1)) 0 else 1)
            } else {
                // Without notification permission no request is sent; one dialog button opens the
                // push settings and the other does nothing.
                DialogFactory.createDialog(
                    this,
                    "开启App通知权限",
                    "白银公交发现您没有开启通知权限，开启后您可以收到到站提醒通知。",
                    "取消",
                    "立即开启",
                    "#D91A1A1A",
                    null,
                    { PushUtils.openPushSettings(this) },
                    {}).show()
            }
        }
    }


    /**
     * Inside this block `act` is the activity itself, so `act.line` is the loaded Line and may be
     * null.
     */
    private fun setNoticeStatus(status: Int): Unit = this.let { act ->

        viewModel.updateRemind(
            act.line?.routeNo,
            act.line?.direction,
            act.line?.currentStationNo,
            act.line?.currentStation,
            act.line?.currentStationSort ?: 0,
            status,
            {
                ToastExt.showToast(this, "操作成功")

                // On success only the selected station keeps the new status and every other
                // station is set to 0. For example, with index 2 selected and status 1, four
                // stations become 0, 0, 1, 0.
                act.line?.let { current ->
                    current.stationInfo?.forEachIndexed { index, station ->
                        station.noticeStatus = if (mapController.currentStationIndex == index) status
                        else 0
                    }
                    setRefreshState(status)
                    lineView.bindLineAndScroll(current)
                }
            },
            { ToastExt.showToast(this, it.message.toString()) })
    }

    private fun setRefreshState(status: Int) {
        // The icon's selected state and the label both follow status, and only 1 counts as on.
        findViewById<ImageView>(R.id.tv_bottom_refresh_iv).isSelected = status == 1

        TextViewExt.setTextSafe(
            findViewById<TextView>(R.id.tv_bottom_refresh_tv),
            if (status == 1) "取消提醒" else "到站提醒"
        )
    }

    private fun onStationSelected(position: Int) {
        // Ignored until a line has loaded. The map index is updated before stationInfo is checked,
        // and a position outside the list makes get throw.
        this.line?.let { line ->
            mapController.currentStationIndex = position
            val station = line.stationInfo?.get(position) ?: return
            // String templates turn a null field into the text "null" rather than failing.
            val stationNo = "${station.stationNo}"
            utils.stationNo = stationNo
            line.currentStationNo = stationNo

            val stationName = "${station.stationName}"

            utils.stationName = stationName
            line.currentStation = stationName

            val sort = station.stationSort
            // stationSort, not the list position, becomes currentIndex, which is sent with the
            // next loadLine call.
            utils.currentIndex = sort
            line.currentStationSort = sort

            lineView.bindLineAndScroll(line)
            updateCollectState("${station.isCollect}")

            // 设置提醒状态
            setRefreshState(station.noticeStatus)
            // 更新地图标记
            mapController.updateStationIcons()
            mapController.moveCameraToLocation(
                station.stationlatitude,
                station.stationlongitude
            )

        }
    }

    /**
     * `collect` is "1" to collect and "0" to remove.
     */
    private fun setCollectStatus(collect: String) = this.let { act ->

        viewModel.updateCollect(
            line?.routeNo,
            collect,
            line?.currentStationNo,
            line?.currentStation,
            line?.currentStationSort ?: 0,
            line?.direction,
            {
                // The local flag changes only after the server reports success, so a failed call
                // leaves the UI as it was.
                act.line?.stationInfo?.get(mapController.currentStationIndex)?.isCollect = collect
                updateCollectState(collect, isShowTips = true)
            },
            { ToastExt.showToast(this, it.message.toString()) })

    }

    fun updateCollectState(
        isCollect: String = "-1",
        isShowTips: Boolean = false
    ) {
        // The default "-1" shows the not-collected state.
        findViewById<ImageView>(R.id.iv_bottom_collect).isSelected = isCollect == "1"
        findViewById<TextView>(R.id.tv_bottom_collect).text =
            if (isCollect == "1") "取消收藏" else "收藏线路"
        if (isShowTips) ToastExt.showToast(this, if (isCollect == "1") "收藏成功" else "取消收藏成功")
    }

    private fun refreshLocation(isShowTips: Boolean = false, from: String = "0"): Unit = this.let {
        showLoading()
        // The witch value is stored in LineUtils and sent with the next loadLine call; it defaults
        // to "0".
        utils.witch = from

        LocationUtils.locateOnce { location ->
            if (location != null && location.latitude != 0.000000 && location.longitude != 0.000000) {
                val ds = GpsConverter.convert(location.latitude, location.longitude)
                // Element 0 of the converted pair is used as latitude and element 1 as longitude;
                // loadLine then receives longitude before latitude.
                loadLineData(ds[0].toString(), ds[1].toString(), isShowTips)
            } else {
                loadLineData(isShowTips = isShowTips)
            }
        }
    }

    private fun loadLineData(
        myLatitude: String = "",
        myLongitude: String = "",
        isShowTips: Boolean = false
    ) = this.let {
        viewModel.loadLine(
            utils.routeNo,
            myLongitude,
            myLatitude,
            utils.direction,
            utils.stationNo,
            utils.stationName,
            utils.currentIndex,
            utils.witch,
            { line ->
                hideLoading()
                // A null line hides the loading indicator but leaves the current state unchanged.
                line?.let {
                    bindLine(line)
                    if (isShowTips) {
                        ToastExt.showToast(this, "实时公交数据刷新成功")
                    }
                }
            },
            {
                ToastExt.showToast(this, it.message.toString())
                hideLoading()
            }
        )
    }

    private fun bindLine(line: Line): Unit = this.let {
        // The line is stored first so the later actions can see it, and the controller gets the
        // line before drawing and placing markers.
        this.line = line
        lineView.bindLine(line)
        mapController.setCurrentLine(line)
        mapController.drawLine()
        mapController.updateStationMarkers()

        // The camera animates to the stations only when pointPosition is present.
        line.pointPosition?.let {
            mapController.animateToStations()
        }
    }
}
