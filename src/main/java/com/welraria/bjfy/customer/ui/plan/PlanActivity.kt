/*
 * Searches for bus routes between the two places passed in the intent and lists them. initView
 * shows the place names and sets up the list. initData converts both Address objects to
 * LatLonPoint and starts an asynchronous AMap bus search in 白银. The activity is its own search
 * listener, so onBusRouteSearched alone hides the loading view and fills the list or shows the
 * empty view.
 */
package com.welraria.bjfy.customer.ui.plan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.RouteSearch
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.traveller.baiyin.R

/**
 * Bus plans between two places (extra "plan_address": {"plan_start", "plan_end"} → Address in map
 * coordinates; "plan_start"/"plan_end": their names), found by AMap's route search.
 */
class PlanActivity : BaseActivity<BaseViewModel>(), RouteSearch.OnRouteSearchListener {
    /**
     * Each row holds a nested horizontal list of that path's steps.
     */
    private val adapter = PlanAdapter()

    override fun getLayoutId() = R.layout.activity_plan

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById(R.id.flToolbar))
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.planStart).text = intent.getStringExtra("plan_start")
        findViewById<TextView>(R.id.planEnd).text = intent.getStringExtra("plan_end")
        findViewById<RecyclerView>(R.id.planRec).apply {
            layoutManager = LinearLayoutManager(this@PlanActivity)
            adapter = this@PlanActivity.adapter
        }
    }

    override fun initData() {
        @Suppress("UNCHECKED_CAST")
        val places = intent.getSerializableExtra("plan_address") as? Map<String, Address> ?: return
        // A place whose coordinates do not parse also stops here, before showLoading, so no
        // loading view is left open.
        val start = places["plan_start"]?.point() ?: return
        val end = places["plan_end"]?.point() ?: return
        showLoading()
        RouteSearch(this).apply {
            setRouteSearchListener(this@PlanActivity)
            // BusDefault is the route mode, "白银" is the city, and 0 leaves out night buses.
            calculateBusRouteAsyn(RouteSearch.BusRouteQuery(RouteSearch.FromAndTo(start, end), RouteSearch.BusDefault, "白银", 0))
        }
    }

    /**
     * Both strings must parse as Double, or the result is null; LatLonPoint takes latitude first.
     */
    private fun Address.point(): LatLonPoint? {
        val lat = addressLatitude?.toDoubleOrNull() ?: return null
        val lng = addressLongitude?.toDoubleOrNull() ?: return null
        return LatLonPoint(lat, lng)
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
        hideLoading()
        // 1000 is AMap's success code; any other code is treated like no result and gives an empty
        // list.
        val paths = if (errorCode == 1000) result?.paths.orEmpty() else emptyList()
        adapter.setData(paths)
        findViewById<View>(R.id.planSearchNo).visibility = if (paths.isEmpty()) View.VISIBLE else View.GONE
    }

    private class PlanAdapter : SimpleAdapter<BusPath>(arrayListOf(), R.layout.item_plan_info) {
        override fun bindItem(holder: BaseViewHolder, data: BusPath, position: Int) {
            holder.itemView.findViewById<RecyclerView>(R.id.planBusRec).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = BusTransferAdapter(data.steps)
            }
            // duration is in seconds and is rounded up to whole minutes: 61 s gives (61+59)/60 =
            // 2, and 120 s also gives 2.
            holder.itemView.findViewById<TextView>(R.id.planLineTime).text = "约${(data.duration + 59) / 60}分钟"
            holder.itemView.findViewById<TextView>(R.id.planLineKm).text = LineUtils.formatDistance(data.distance.toDouble())
            // cost is a Float, and toInt truncates it, so 2.5 shows as 2元.
            holder.itemView.findViewById<TextView>(R.id.planLineMoney).text = "${data.cost.toInt()}元"
            // walkDistance is likewise truncated to whole metres.
            holder.itemView.findViewById<TextView>(R.id.planLineNum).text = "步行${data.walkDistance.toInt()}米"
        }
    }
}
