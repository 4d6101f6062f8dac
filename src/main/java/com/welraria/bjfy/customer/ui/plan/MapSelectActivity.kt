/*
 * Lets the user pick an address by moving a map: when the camera settles, POIs within a 500 bound
 * of its center are searched and listed, ten per page, with load-more paging. Once the map has
 * loaded, location is turned on and the camera jumps to the first valid fix. poiItems is the list
 * shared by the search callback, the adapter and the confirm button. Each PoiItem's isIndoorMap
 * flag marks the current selection, and the first item of a fresh search is selected. Confirming,
 * or long-pressing a row, returns that POI as a JSON Address under "plan_address" with RESULT_OK
 * and finishes.
 */
package com.welraria.bjfy.customer.ui.plan

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.util.AMapHelper
import com.welraria.bjfy.customer.util.isValidLocation
import com.welraria.bjfy.customer.util.toLatLng
import com.welraria.bjfy.customer.util.toLatLonPoint
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextDrawableLeft
import com.zd.corelibrary.ext.setTextSt
import com.zd.corelibrary.ext.showToast
import me.jessyan.autosize.internal.CancelAdapt

class MapSelectActivity : BaseActivity<MapSelectViewModel>(), CancelAdapt, PoiSearch.OnPoiSearchListener {
    private val mapController = AMapHelper()
    /**
     * Set after the first move to a valid fix, so later fixes leave the camera where the user put
     * it.
     */
    private var locatedOnce = false
    private val handler = Handler(Looper.getMainLooper())

    private val nearbyAdapter by lazy { NearbyAdapter() }
    /**
     * 1-based page of the current search. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails, so it tracks the last page actually shown.
     */
    private var pageNum = 1

    /**
     * Delayed and cancelled by the camera listener, so one drag produces one search, at its end.
     */
    private val searchRunnable = Runnable {
        searchAtCameraCenter()
    }
    /**
     * Cleared on each new search and appended to by load-more.
     */
    private val poiItems = ArrayList<PoiItem>()
    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        mapController.initMap(findViewById<MapView>(R.id.mMapView), savedInstanceState)
        // The status bar is made transparent over the map, so these two views get its height added
        // to their top margin.
        applyStatusBarPadding(findViewById(R.id.imgBack), findViewById(R.id.tv_sure))

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackClick() }
        findViewById<ImageView>(R.id.iv_location).setOnClickListener { onLocateClick() }


        initNearbyAdapter()
        bindMapListeners()

    }


    private fun onBackClick() {
        finish()
    }

    private fun onLocateClick() {
        mapController.moveToMyLocation()
    }

    override fun initListener() {
        // Pull-to-refresh is off. A new first page comes only from a camera stop or the retry
        // button; later pages come only from load-more.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { refreshLayout -> onLoadMore(refreshLayout) })
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { onConfirmClick() }
    }

    /** 地图就绪后开启定位 */
    private fun onMapLoaded() {
        mapController.enableMyLocation { location ->
            moveToFirstLocation(location)
        }
    }

    private fun bindMapListeners() {
        mapController.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                // Example: a stop at t=0 schedules a search for t=350. If the map moves again at
                // t=200, that search is dropped, and the next stop schedules a new one.
                handler.removeCallbacks(searchRunnable)
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                handler.postDelayed(searchRunnable, 350)
            }

        })
        mapController.setOnMapLoadedListener {
            onMapLoaded()

        }


    }

    private fun initNearbyAdapter() {
        findViewById<RecyclerView>(R.id.rv_map_select_info).adapter = nearbyAdapter
        // Tapping a row makes it the only selected POI and redraws the list, so confirm returns
        // that row.
        nearbyAdapter.setOnItemClickListener { pos, item ->
            poiItems.forEachIndexed { index, poiItem ->
                poiItem.isIndoorMap = (pos == index)
            }
            nearbyAdapter.setData(poiItems)
        }
        // A long-press returns this POI at once, without changing the selection. It builds the
        // Address the same way as confirm, including the constant 9.
        nearbyAdapter.setOnItemLongClickListener { _, poi ->
            poi?.let { item ->
                returnSelectedAddress(
                    Address(
                        item.poiId,
                        9,
                        item.title,
                        item.latLonPoint.longitude.toString(),
                        item.latLonPoint.latitude.toString(),
                    )
                )
            }
        }
    }

    override fun onDestroy() {
        // The pending search is removed first so it does not run after the map is destroyed.
        handler.removeCallbacks(searchRunnable)
        mapController.onDestroy()
        super.onDestroy()
    }
    private fun searchAtCameraCenter() {
        // With no camera position there is nothing to search around.
        val center = mapController.cameraPosition?.target ?: return
        resetAndSearch(center)
    }

    private fun resetAndSearch(latLng: LatLng) {
        // Hides the error view and restarts paging at page 1 with an empty list before the new
        // query.
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        pageNum = 1
        poiItems.clear()
        // Clears a no-more-data state left over from the previous location, so load-more works
        // again here.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        nearbyAdapter.clearData()
        searchPois(latLng)
    }


    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Later pages follow the current camera center.
        val latLng = mapController.cameraPosition?.target ?: return
        pageNum++
        searchPois(latLng)
    }

    private fun onConfirmClick() {
        // Does nothing when no row is selected, for example when the list is empty.
        val selected = poiItems.firstOrNull { it.isIndoorMap } ?: return
        returnSelectedAddress(
            Address(
                selected.poiId,
                9,
                selected.title.toString(),
                selected.latLonPoint.longitude.toString(),
                selected.latLonPoint.latitude.toString(),
            )
        )
    }

    /**
     * A missing latitude, longitude or name shows a toast and keeps the activity open instead of returning.
     */
    private fun returnSelectedAddress(address: Address?) {
        // A null address is ignored without a toast.
        address ?: return
        if (address.addressLatitude.isNullOrEmpty() ||
            address.addressLongitude.isNullOrEmpty() ||
            address.addressName.isNullOrEmpty()
        ) {
            showToast("抱歉,无法获取位置信息")
            return
        }
        // The Address is serialized with Gson so the caller can read it back from the result
        // Intent.
        setResult(RESULT_OK, Intent().putExtra("plan_address", GsonUtils.toJson(address)))
        finish()
    }

    private fun applyStatusBarPadding(vararg views: View) {
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
        val statusBarHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight()
        views.forEach { v ->
            val params = v.layoutParams as? ViewGroup.MarginLayoutParams
            // Only views that already have margin params are shifted.
            if (params != null) {
                params.topMargin += statusBarHeight
            }
            v.layoutParams = params
        }
    }

    /** 首次定位移动到当前位置 */
    private fun moveToFirstLocation(location: Location) {
        if (locatedOnce || !location.isValidLocation()) return
        locatedOnce = true
        mapController.moveCameraPosition(location.toLatLng())
    }

    private fun searchPois(latLng: LatLng) {
        try {
            // Empty keyword, type and city values with a 500 bound around latLng list whatever
            // lies near the point. pageSize 10 and the current pageNum select the page.
            val query = PoiSearch.Query("", "", "").apply {
                pageSize = 10
                pageNum = this@MapSelectActivity.pageNum
            }
            PoiSearch(this, query).apply {
                bound = PoiSearch.SearchBound(latLng.toLatLonPoint(), 500)
                setOnPoiSearchListener(this@MapSelectActivity)
            }.searchPOIAsyn()
        } catch (e: Exception) {
            // Any exception thrown while building or starting the search is reported only as this
            // toast.
            showToast("高德隐私合规校验失败")
        }
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // A result code other than 1000 or a null result goes to showEmptyState, which also undoes
        // a pending load-more page.
        if (rCode == 1000) {
            if (result != null) {
                val pois = result.pois

                // 1. 分页拉取：追加数据
                if (pageNum > 1 && !pois.isNullOrEmpty()) {
                    // Appended items are marked unselected so the existing selection stays the
                    // only one.
                    poiItems.addAll(pois); pois.forEach { it.isIndoorMap = false }
                    nearbyAdapter.setData(poiItems)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(0); return
                }

                // 2. 空数据判定
                if (!(pageNum == 1 && pois.isNullOrEmpty()) && !(pageNum > 1 && pois.isNullOrEmpty())) {
                    // 3. 首次刷新：重置选中状态并赋值
                    if (pageNum == 1 && !pois.isNullOrEmpty()) {
                        // Example: results A, B, C mark only A as selected, so confirm works
                        // without a tap.
                        pois.forEachIndexed { i, p -> p.isIndoorMap = i == 0 }
                        poiItems.clear(); poiItems.addAll(pois)
                        nearbyAdapter.setData(poiItems)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(0)
                    }
                    return
                }

                // 4. 无数据回滚
                if (pageNum > 1) {
                    // Example: load-more asked for page 3 and got nothing, so pageNum drops back
                    // to 2 and the footer reports no more data.
                    pageNum--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                    return
                }

                // An empty first page clears the list and shows the error view in its place.
                poiItems.clear(); pageNum = 1
                showEmptyState()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(0)
            } else {
                showEmptyState()
            }
        } else {
            showEmptyState()
        }
    }

    /**
     * 搜索无结果时的处理
     */
    private fun showEmptyState() {
        // After a failed load-more the list stays and only the page is rolled back. On page 1 the
        // error view replaces the list, and its retry button searches the current camera center
        // again.
        if (pageNum > 1) {
            pageNum--
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
        } else {
            findViewById<TextView>(R.id.tv_error).text = "附近没有信息"
            findViewById<TextView>(R.id.tv_error).setTextDrawableLeft(R.drawable.icon_home_nodata)
            findViewById<Button>(R.id.tv_retry).text = "刷新"
            findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
            findViewById<Button>(R.id.tv_retry).setOnClickListener { searchAtCameraCenter() }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private inner class NearbyAdapter :
        SimpleAdapter<PoiItem>(ArrayList(), R.layout.item_map_select) {

        fun clearData() {
            // Also clears the activity's shared poiItems, not just the adapter's own data.
            this@MapSelectActivity.poiItems.clear()
            setData(null)
        }

        override fun bindItem(holder: BaseViewHolder, data: PoiItem, position: Int) {
            holder.itemView.findViewById<ImageView>(R.id.mapSelect)
                .setImageResource(if (data.isIndoorMap) R.drawable.icon_vote_checked else R.drawable.icon_vote_check)
            holder.itemView.findViewById<TextView>(R.id.mapSelectName).setTextSt(data.title)
            // The address line is hidden when the POI has no snippet.
            holder.itemView.findViewById<TextView>(R.id.mapSelectAddress).visibility =
                if (data.snippet.isNullOrEmpty()) View.GONE else View.VISIBLE
            // When the province and city names are equal, the city is left out so the name is not
            // repeated. Otherwise province, city, district and snippet are joined.
            if (data.provinceName == data.cityName) {
                holder.itemView.findViewById<TextView>(R.id.mapSelectAddress).text =
                    data.provinceName + data.adName + data.snippet
            } else
                holder.itemView.findViewById<TextView>(R.id.mapSelectAddress).text =
                    data.provinceName + data.cityName + data.adName + data.snippet
        }
    }
}
