/*
 * Shows every station that shares a name on a map and lists the bus lines of one selected station
 * in a bottom sheet. The first location callback, valid or not, sets locationState and loads the
 * stations. That load fills stations, draws markers for stations with plausible coordinates,
 * selects index 0 and loads that station's lines. The switch button and marker taps change the
 * selection, reload the lines, restyle the markers and update the header. Each line load schedules
 * the next one 15 seconds later through the handler; pausing cancels it, resuming re-arms it and
 * restarting reloads at once.
 */
package com.welraria.bjfy.customer.ui.station

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.blankj.utilcode.util.BarUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.StationBean
import com.welraria.bjfy.customer.net.bean.StationLineBean
import com.welraria.bjfy.customer.ui.line.marker.MapStationView
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.LineRouteLauncher
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.DimenUtils
import com.zd.corelibrary.ext.IntentExt
import com.zd.corelibrary.ext.ToastExt
import kotlinx.android.synthetic.main.activity_station.*

/**
 * 站台页面
 * 
 * 在地图中展示同名站台及当前所选站台的巴士线列表，可点击切换按钮切换下一个同名站台
 * 巴士线数据每15秒及页面重新可见时刷新
 */
class StationActivity : BaseActivity<StationViewModel>() {

    /**
     * 当前选中的同名站台
     */
    private var selectedIndex: Int = 0

    /**
     * 定位状态：0不确定，1已定位，-1未定位
     */
    private var locationState = 0

    // Read from the launching intent on first use in loadStationsAt and passed to the station
    // query unchanged, together with stationNoArg.
    private val stationNameArg by lazy { IntentExt.getExtra(intent, "station_name") }
    private val stationNoArg by lazy { IntentExt.getExtra(intent, "station_no") }

    // Full result of the station query in server order; selectedIndex indexes this list, not
    // filteredStations, so stations without a marker can still be selected.
    private var stations = arrayListOf<StationBean>()

    /** The platforms that have a marker, in marker order. */
    private val filteredStations = arrayListOf<StationBean>()

    // Backing list for lineAdapter, cleared and refilled in place; onLineCollectClicked reads rows
    // from it by adapter position.
    private var stationLines = arrayListOf<StationLineBean>()

    private val lineAdapter: StationLineAdapter by lazy { StationLineAdapter() }

    override fun getLayoutId() = com.zd.traveller.baiyin.R.layout.activity_station

    // Bound to the main looper, so the refresh task runs on the UI thread where its callbacks
    // touch views.
    private val handler = Handler(Looper.getMainLooper())
    // Reloads lines without the loading indicator; because loadStationLines reposts this task, it
    // repeats every 15 seconds until removed.
    private val refreshTask: Runnable = Runnable { loadStationLines(false) }

    // Owns the map and its markers; initMap in initView must run before any marker or location
    // call.
    private val mapController = AMapHelper()

    // Yields null while stations is empty or the index is out of range, so callers pass nulls to
    // queries and the route launcher before stations load.
    private fun getSelectedStation(): StationBean? =
        if (stations.isEmpty() || selectedIndex < 0 || selectedIndex >= stations.size) null
        else stations[selectedIndex]

    override fun onDestroy() {
        super.onDestroy()
        mapController.onDestroy()
    }

    override fun onPause() {
        // Stops the periodic refresh while the page is not in the foreground.
        handler.removeCallbacks(refreshTask)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads with the loading indicator whenever the page returns from being stopped, which
        // also reschedules the refresh task.
        loadStationLines(true)
    }

    override fun onResume() {
        // Arms the periodic refresh 15 seconds after the page becomes visible.
        handler.postDelayed(refreshTask, 15000)
        super.onResume()
    }

    private fun setupViews() {
        // The adapter always shows one more row than there are lines, a trailing footer.
        rv_platform.adapter = lineAdapter
        // A tap on a row's collect icon reports the adapter position, which indexes stationLines.
        lineAdapter.itemClickListener = { position ->
            onLineCollectClicked(position)
        }
        // A tap on a row opens the route page for that line with the selected station's number and
        // name and the row's stationSort.
        lineAdapter.setOnItemClickListener { _, item ->
            item?.run {
                LineRouteLauncher.launch(
                    this@StationActivity,
                    routeNo,
                    direction,
                    getSelectedStation()?.stationNo,
                    getSelectedStation()?.stationName,
                    item.stationSort
                )
            }
        }
        rv_platform.addItemDecoration(RecyclerViewItemDecoration())
        tvSwitch.setOnClickListener(this::onSwitchClick)
        // Runs as the sheet scrolls; keeps the locate button above the sheet and resizes the empty
        // placeholder.
        sl_station_info.onScrollChangedListener = { _, _ ->
            val realHeight = sl_station_info.realHeight
            if (realHeight <= sl_station_info.hoverHeight) {
                // Example: with realHeight 300 px and 13 dp equal to 39 px at 3x density,
                // bottomMargin becomes 339 px; this only happens while the sheet is at or below
                // hoverHeight.
                iv_location.layoutParams = (iv_location.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        bottomMargin = (sl_station_info.realHeight + DimenUtils.dpToPx(this@StationActivity, 13f)).toInt()
                    }
            }
            if (fl_lines_empty.visibility == View.VISIBLE) {
                // The placeholder is resized only while the sheet is taller than compressHeight.
                if (realHeight > sl_station_info.compressHeight) {
                    adjustEmptyLayout()
                }
            }
        }
        // Refits the map each time the sheet changes state, so markers stay in the area above it.
        sl_station_info.onStateChangedListener = {
            adjustMapPadding()
        }
        sl_station_info.bindRecyclerView = rv_platform
    }

    // Three paddings are fixed dp values; the fourth follows the sheet: an 800 px sheet at 3x
    // density gives 800 − 585 = 215 px.
    private fun adjustMapPadding() {
        mapController.zoomToFit(
            DimenUtils.dpToPx(this, 100f),
            DimenUtils.dpToPx(this, 100f),
            DimenUtils.dpToPx(this, 150f),
            sl_station_info.realHeight.toInt() - DimenUtils.dpToPx(this, 195f)
        )
    }

    // Makes the empty placeholder fill the sheet below its header, sheet height minus 89 dp.
    private fun adjustEmptyLayout() {
        fl_lines_empty.layoutParams = fl_lines_empty.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height =
                    sl_station_info.realHeight.toInt() - DimenUtils.dpToPx(this@StationActivity, 89f)
        }
    }

    // Restyles the existing markers in place rather than redrawing them; called after every
    // selection change.
    private fun updateMarkerIcons() {
        // Markers follow filteredStations by index. The selected marker gets icon type 8
        // and zIndex 11, and the others get type 7 and zIndex 10, so the selected one draws above.
        mapController.getMarkersByZIndex().onEachIndexed { index, marker ->
            if (selectedIndex == stations.indexOf(filteredStations[index])) {
                // Each marker's station is mapped back to its stations index via indexOf: if
                // stations[1] has invalid coordinates, marker 1 shows stations[2] and is selected
                // when selectedIndex is 2.
                marker.setMarkerOptions(marker.options.apply {
                    zIndex(11f)
                    icon(
                        MapStationView.createIcon(
                            8,
                            filteredStations[index].stationName
                        )
                    )
                })
                // Also raises the selected marker to the top of the drawing order, on top of its
                // higher zIndex.
                marker.setToTop()
            } else {
                marker.setMarkerOptions(marker.options.apply {
                    zIndex(10f)
                    icon(
                        MapStationView.createIcon(
                            7,
                            filteredStations[index].stationName
                        )
                    )
                })
            }
        }
    }

    // Cycles through all stations: with 3 stations, index 2 wraps to 0.
    private fun advanceSelection() {
        if (selectedIndex+1 == stations.size) {
            selectedIndex = 0
        } else {
            selectedIndex++
        }
    }

    // Only a valid first location fix adds the selected station's distance, formatted by
    // LineUtils, with a missing distance shown as 0.0; otherwise only the station count is shown.
    private fun updateInfoText() {
        if (locationState > 0) {
            tvInfo.text = String.format("%d个同名站台 | 距您%s",
                stations.size,
                LineUtils.formatDistance(getSelectedStation()?.distance ?: 0.0))
        } else {
            tvInfo.text = String.format("%d个同名站台",
                stations.size)
        }
    }

    fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        finish()
    }

    fun onSwitchClick(@Suppress("UNUSED_PARAMETER") view: View) {
        advanceSelection()
        // Clears the old station's lines first so they do not stay visible while the new station's
        // lines load.
        stationLines.clear()
        lineAdapter.setData(stationLines)
        loadStationLines()
        updateMarkerIcons()
        tvStation.text = getSelectedStation()?.stationName
        updateInfoText()
        // Refits the map after the header text changes for the newly selected station.
        adjustMapPadding()
    }

    fun onLocateClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        mapController.moveToMyLocation()
    }

    /**
     * 巴士线列表
     */
    private fun loadStationLines(showLoading: Boolean = true) {
        // Every load cancels any pending refresh and posts a new one, so the next refresh is 15
        // seconds after this load.
        if (showLoading) showLoading()
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 15000)
        val station = getSelectedStation()
        // Before stations load, both arguments are null; a null or empty result and an error both
        // clear the list and show the sized placeholder.
        viewModel.getStationLines(station?.stationName, station?.stationNo, onSuccess = {
            hideLoading()
            if (it.isNullOrEmpty()) {
                //加载站点详情为空
                stationLines.clear()
                lineAdapter.setData(stationLines)
                fl_lines_empty.visibility = View.VISIBLE
                adjustEmptyLayout()
            } else {
                fl_lines_empty.visibility = View.GONE
                stationLines.clear()
                stationLines.addAll(it)
                lineAdapter.setData(stationLines)
            }
        }, onError = {
            hideLoading()
            stationLines.clear()
            lineAdapter.setData(stationLines)
            fl_lines_empty.visibility = View.VISIBLE
            adjustEmptyLayout()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Passes the saved state to the map before any other map call.
        mapController.initMap(mMapView, savedInstanceState)
        setTopMarginsForStatusBar(imgBack)
        transparentStatusBar(true)
        imgBack.setOnClickListener(this::onBackClick)
        iv_location.setOnClickListener(this::onLocateClick)
        // Marker taps go to onMarkerSelected, which consumes them.
        mapController.setOnMarkerClickListener(this::onMarkerSelected)
        setupViews()
    }

    override fun initData() {
        // The callback can fire more than once; onLocationReceived acts only on the first call.
        mapController.enableMyLocation {
            onLocationReceived(it)
        }
    }

    /**
     * 地图Marker点击事件处理
     */
    private fun onMarkerSelected(marker: Marker): Boolean {
        // Marker index to filteredStations to stations index; returning true marks the tap as
        // handled.
        selectedIndex = stations.indexOf(filteredStations[mapController.indexOfMarker(marker)])
        loadStationLines()
        updateMarkerIcons()
        tvStation.text = getSelectedStation()?.stationName
        updateInfoText()
        return true
    }

    /**
     * 设置页面顶Margin为状态条高度，使得View在状态条下
     */
    private fun setTopMarginsForStatusBar(vararg views: View) {
        // Makes the status bar transparent, then pushes each view down by its height; views
        // without margin params are left unchanged, and each call adds the height again.
        BarUtils.transparentStatusBar(this)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        for (view in views) {
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                params.topMargin += statusBarHeight
                view.layoutParams = params
            }
        }
    }

    /**
     * 定位回调
     */
    private fun onLocationReceived(location: Location) {
        // After the first call locationState is no longer 0, so later fixes never reload stations;
        // an invalid fix loads stations without coordinates.
        if (locationState == 0) {
            if (location.isValidLocation()) {
                locationState = 1
                loadStationsAt(location.latitude, location.longitude)
            } else {
                locationState = -1
                loadStationsAt()
            }
        }
    }

    /**
     * 加载并显示地图Markers，获取所有站台Station
     * @param lat 定位纬度
     * @param lng 定位经度
     */
    private fun loadStationsAt(lat: Double? = null, lng: Double? = null) {
        // Both coordinates are converted by GpsConverter; element 0 of the result is sent first
        // and element 1 second.
        val latLng = if (lat != null && lng != null)
            GpsConverter.convert(lat, lng) else null

        viewModel.getStations(
            latLng?.get(0)?.toString(),
            latLng?.get(1)?.toString(),
            stationNameArg,
            stationNoArg,
            onSuccess = {
                fl_lines_empty.visibility = View.GONE
                it?.let { stationList: List<StationBean> ->
                    stations.clear()
                    stations.addAll(stationList)
                    // The header and markers are built before selectedIndex is reset to 0 and the
                    // first station's lines are loaded.
                    refreshStationInfo()
                    drawMarkers()
                    selectedIndex = 0 // 重新选择站台，默认第一个
                    loadStationLines()
                }
            },
            onError = {
                fl_lines_empty.visibility = View.VISIBLE
                adjustEmptyLayout()
            })
    }

    /**
     * 刷新站台信息展示
     */
    private fun refreshStationInfo() {
        tvStation.text = getSelectedStation()?.stationName
        // The switch button appears only when there are two or more stations.
        tvSwitch.visibility = if (stations.size <= 1) View.GONE else View.VISIBLE
        updateInfoText()
    }

    /**
     * 在地图中绘制MarkerView
     */
    private fun drawMarkers() {
        // Removes the previous markers so a redraw does not duplicate them.
        mapController.clearMarkers()

        // 过滤掉坐标无效的站台
        filteredStations.clear()
        // Keeps stations with both coordinates above 10.0, so a 0.0, 0.0 station gets no marker;
        // markers are added in filteredStations order, which the index mapping relies on.
        stations.onEachIndexed { _, data ->
            if (data.stationLatitude > 10.0 && data.stationLongitude > 10.0)
                filteredStations.add(data)
        }
        mapController.addMarkers(filteredStations) { index, data ->
            AMapHelper.Companion.TransformMarker(
                bitmap = MapStationView.createIcon(
                    if (selectedIndex == stations.indexOf(data)) 8
                    else 7,
                    data.stationName
                ),
                latitude = data.stationLatitude,
                longitude = data.stationLongitude,
                zIndex = if (selectedIndex == stations.indexOf(data)) 11f else 10f
            )
        }
        // Posted to the sheet so the padding is computed from its height after the current layout
        // pass.
        sl_station_info.post {
            adjustMapPadding()
        }
    }

    /**
     * 收藏/取消收藏
     */
    private fun onLineCollectClicked(position: Int) {
        //应该跳转到登录页面
        if (UserAuthHelper.isNotLoggedIn()) {
            // A user who is not logged in is sent to the login page and no request is made.
            UserAuthHelper.launchPage(this, LoginActivity::class.java)
            return
        }
        //添加 or 删除 收藏
        val line = stationLines[position]
        viewModel.collectLine(
            stationLines[position].routeNo,
            if (stationLines[position].collectTag == "1") "0" else "1",
            getSelectedStation()?.stationNo,
            getSelectedStation()?.stationName,
            stationLines[position].stationSort,
            stationLines[position].direction,
            onSuccess = {
                //收藏成功后更新本地列表 (the row tapped, even if the list was reloaded meanwhile)
                line.collectTag = if (line.collectTag == "1") "0" else "1"
                lineAdapter.setData(stationLines)
            },
            onError = {
                ToastExt.sToastInfo(this, it.message.toString())
            })
    }

    /**
     * 站台中巴士线列表
     */
    class StationLineAdapter :
        SimpleAdapter<StationLineBean>(arrayListOf(), com.zd.traveller.baiyin.R.layout.item_station_line) {

        /**
         * 监听收藏点击事件
         */
        var itemClickListener: (Int) -> Unit = {}

        /**
         * One extra row for the footer, so an empty line list still has one row.
         */
        override fun getItemCount(): Int {
            return super.getItemCount() + 1
        }

        override fun getItemViewType(position: Int): Int {
            // The footer sits at the position equal to the data count and has type 0; line rows
            // have type 1.
            return if (position == super.getItemCount()) 0 else 1
        }

        override fun onBindViewHolder(holder: SimpleAdapter.BaseViewHolder, position: Int) {
            // The footer row gets no data binding.
            if (position < super.getItemCount())
                super.onBindViewHolder(holder, position)
        }

        override fun bindItem(
            holder: SimpleAdapter.BaseViewHolder, data: StationLineBean, position: Int
        ): Unit = holder.itemView.run {
            this.findViewById<TextView>(R.id.tvLineName).text = data.routeName
            this.findViewById<TextView>(R.id.tv2Station).text = "开往  ${data.endRouteName}"
            // The icon's selected state follows collectTag, showing "1" as collected.
            this.findViewById<ImageView>(R.id.imgCollect).isSelected = data.collectTag == "1"
            // The bound position is captured, and a recycled holder gets a new listener on rebind.
            this.findViewById<ImageView>(R.id.imgCollect).setOnClickListener {
                itemClickListener(position) }
        }


        /**
         * View type 0 maps to the footer layout, matching getItemViewType.
         */
        override fun getItemLayout(viewType: Int): Int =
            if (viewType == 0) com.zd.traveller.baiyin.R.layout.item_station_line_footer
            else com.zd.traveller.baiyin.R.layout.item_station_line
    }

}
