/*
 * Keeps a trip's start and end and opens PlanActivity once both are set. A place comes from a
 * keyword search (AMap POI search in 白银), from MapSelectActivity's result, or from the
 * recent-place list. Each one goes through choose, which records it, fills the end being edited,
 * and plans when both ends exist. editingStart decides which end a choice fills, and showPlaces
 * redraws both ends and the list after each change. Recent places and recent trips are HistoryList
 * instances loaded lazily, and plan records every trip it opens.
 */
package com.welraria.bjfy.customer.ui.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.GsonUtils
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.bean.Address
import com.welraria.bjfy.customer.net.bean.History
import com.welraria.bjfy.customer.util.HistoryList
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.isValidLocation
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.traveller.baiyin.R

/**
 * Plan tab: the start (my position at first) and the end of a trip, each set from a searched place,
 * a place picked on the map, a recent place or a recent trip; with both set the plans open.
 */
class PlanFragment : BaseFragment<BaseViewModel>(), PoiSearch.OnPoiSearchListener {
    /**
     * Null until the user sets it; start may also be filled by a one-time location fix.
     */
    private var start: Address? = null
    private var end: Address? = null
    /**
     * True when the next chosen place should set start. It starts false, so a first pick fills end
     * while start waits for the location.
     */
    private var editingStart = false
    /**
     * Loaded once, on first access, which happens in initView's first showPlaces call.
     */
    private val places by lazy { HistoryList.planSearchHistory().apply { load() } }
    private val trips by lazy { HistoryList.planHistory().apply { load() } }
    /**
     * The list under the search box shows recent places, or POI results while a keyword is typed.
     */
    private val placeAdapter = PlaceAdapter()
    private val tripAdapter = TripAdapter()

    override fun getLayoutId() = R.layout.fragment_plan

    override fun initView(savedInstanceState: Bundle?) {
        val root = requireView()
        // Tapping an end only changes which one will be filled, and shows the recent places again.
        root.findViewById<View>(R.id.planStart).setOnClickListener { editingStart = true; showPlaces() }
        root.findViewById<View>(R.id.planEnd).setOnClickListener { editingStart = false; showPlaces() }
        root.findViewById<View>(R.id.planSwitch).setOnClickListener {
            // Swaps the ends: the old end is read first, the also block sets end to the old start,
            // and start receives the old end. editingStart is left as it was.
            start = end.also { end = start }
            showPlaces()
        }
        root.findViewById<View>(R.id.planAddress).setOnClickListener {
            // The map picker's answer returns to onActivityResult under REQUEST_MAP.
            startActivityForResult(Intent(requireContext(), MapSelectActivity::class.java), REQUEST_MAP)
        }
        // Clearing trips leaves recent places alone and hides the history block.
        root.findViewById<View>(R.id.tv_clear_plan_history).setOnClickListener { trips.clear(); showTrips() }
        root.findViewById<RecyclerView>(R.id.rv_search_address_results).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = placeAdapter
        }
        placeAdapter.setOnItemClickListener { _, place -> place?.let { choose(it) } }
        root.findViewById<RecyclerView>(R.id.rv_plan_history).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = tripAdapter
        }
        // A recent trip sets both ends at once and plans again, which records the trip once more
        // through trips.add.
        tripAdapter.setOnItemClickListener { _, trip ->
            trip?.let { start = it.start; end = it.end; plan() }
        }
        root.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString().trim()
                // Every non-empty change starts a new asynchronous search, while an empty box puts
                // the recent places back immediately.
                if (keyword.isEmpty()) showPlaces() else PoiSearch(requireContext(), PoiSearch.Query(keyword, "", "白银")).apply {
                    setOnPoiSearchListener(this@PlanFragment)
                }.searchPOIAsyn()
            }
        })
        // Draws the initial state: placeholders for both ends and the saved lists.
        showPlaces()
        showTrips()
    }

    override fun initData() {
        // The fix is used only if no start was chosen in the meantime, the location is valid, and
        // the view still exists.
        LocationUtils.locateOnce { location ->
            if (start == null && location.isValidLocation() && view != null) {
                // Longitude comes before latitude here, in the same order toAddress uses.
                start = Address(null, null, "我的位置", location!!.longitude.toString(), location.latitude.toString())
                showPlaces()
            }
        }
    }

    /** The chosen ends, and the recent places under the search box. */
    private fun showPlaces() {
        // Returns early once the view is gone, since location and search callbacks can arrive
        // late.
        val root = view ?: return
        root.findViewById<TextView>(R.id.planStart).text = start?.addressName ?: "输入起点"
        root.findViewById<TextView>(R.id.planEnd).text = end?.addressName ?: "输入终点"
        // Exactly one of the two ends is shown selected.
        root.findViewById<TextView>(R.id.planStart).isSelected = editingStart
        root.findViewById<TextView>(R.id.planEnd).isSelected = !editingStart
        // Resets the list to recent places, replacing any search results.
        placeAdapter.setData(places)
    }

    private fun showTrips() {
        tripAdapter.setData(trips)
        // The history block is hidden when there are no trips.
        view?.findViewById<View>(R.id.ll_plan_history)?.visibility = if (trips.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Sets the end being edited to [place]; with both ends set, plans. */
    private fun choose(place: Address) {
        // Every chosen place is added to recent places, whether it came from a search, the map, or
        // the recent list itself.
        places.add(place)
        if (editingStart) start = place else end = place
        // After a choice, editing moves to start only while start is still empty: picking an end
        // with no start switches to start, and once start exists the next pick edits end.
        editingStart = start == null
        // Clearing the box fires afterTextChanged with an empty keyword, which calls showPlaces as
        // well.
        view?.findViewById<EditText>(R.id.edtSearch)?.setText("")
        showPlaces()
        // Plans even when only one end changed, so replacing either end opens PlanActivity again.
        if (start != null && end != null) plan()
    }

    private fun plan() {
        // Does nothing if either end is missing.
        val from = start ?: return
        val to = end ?: return
        trips.add(History(from, to))
        showTrips()
        // plan_address carries both Address objects in a HashMap, which PlanActivity casts back to
        // Map<String, Address>, so Address must stay Serializable for this extra. The names are
        // sent separately for PlanActivity's header.
        startActivity(
            Intent(requireContext(), PlanActivity::class.java)
                .putExtra("plan_address", hashMapOf("plan_start" to from, "plan_end" to to))
                .putExtra("plan_start", from.addressName)
                .putExtra("plan_end", to.addressName)
        )
    }

    /**
     * Both startActivityForResult and this callback are deprecated in the platform API but are
     * still delivered.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MAP && resultCode == Activity.RESULT_OK) {
            // MapSelectActivity returns the place as JSON under "plan_address"; it is parsed with
            // Gson and handled like any other choice.
            data?.getStringExtra("plan_address")?.let { choose(GsonUtils.fromJson(it, Address::class.java)) }
        }
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // A code other than 1000, or a view that is already gone, leaves the list as it was.
        if (rCode != 1000 || view == null) return
        // Results replace the list but are not added to recent places until one is tapped.
        placeAdapter.setData(result?.pois.orEmpty().map { it.toAddress() })
    }

    /**
     * Only searchPOIAsyn is started here, so single-POI lookups never arrive.
     */
    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}

    /**
     * Longitude comes before latitude, matching the location-built start, and snippet is passed
     * last.
     */
    private fun PoiItem.toAddress() =
        Address(poiId, 9, title, latLonPoint.longitude.toString(), latLonPoint.latitude.toString(), snippet)

    private class PlaceAdapter : SimpleAdapter<Address>(arrayListOf(), R.layout.item_plan_search) {
        override fun bindItem(holder: BaseViewHolder, data: Address, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = data.addressName
            holder.itemView.findViewById<TextView>(R.id.tv_address_snippets).text = data.addressDetail
        }
    }

    private class TripAdapter : SimpleAdapter<History>(arrayListOf(), R.layout.item_plan_history) {
        override fun bindItem(holder: BaseViewHolder, data: History, position: Int) {
            // A null name shows an empty line.
            holder.itemView.findViewById<TextView>(R.id.itemPlanHistoryStart).text = data.start?.addressName
            holder.itemView.findViewById<TextView>(R.id.itemPlanHistoryEnd).text = data.end?.addressName
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches for the map picker.
         */
        private const val REQUEST_MAP = 1
    }
}
