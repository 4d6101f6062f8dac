/*
 * Home tab: a four-column menu grid, plus a HomeView panel with a nearby-stations tab and a
 * collected-lines tab. loadData fetches for whichever tab homeView.type shows. Nearby needs a
 * valid location fix and then loadNearby; collected needs sign-in and then loadCollectList. Each
 * answer is stored, then drawn through onTab only if its tab is still shown. The `loaded` flag
 * makes onResume load only once, while refresh and a permission event force a new load.
 */
package com.welraria.bjfy.customer.ui.home

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.net.bean.UserUpdateEvent
import com.welraria.bjfy.customer.ui.home.data.HomeMenu
import com.welraria.bjfy.customer.ui.home.view.HomeView
import com.welraria.bjfy.customer.ui.realbus.RealBusViewModel
import com.welraria.bjfy.customer.util.GpsConverter
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.util.isValidLocation
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.traveller.baiyin.R

/** Home tab: the menu and the nearby stations / collected lines panel (HomeView). */
class HomeFragment : BaseFragment<RealBusViewModel>() {
    /**
     * Created in initView; loadData does nothing until it exists.
     */
    private lateinit var homeView: HomeView
    /**
     * Last successful answers for each tab, kept across loads; showData always receives both.
     */
    private var nearbyList = ArrayList<Nearby>()
    private var collectList = ArrayList<Collect>()
    /**
     * Set before any request starts, so a failed load is not repeated by onResume, only by a
     * forced load.
     */
    private var loaded = false

    override fun getLayoutId() = R.layout.fragment_home

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.homeFjRcy).apply {
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = MenuAdapter().apply {
                // The menu action is chosen by the item's name.
                setOnItemClickListener { _, item -> item?.let { HomeMenu.handleItemClick(it.name, requireContext()) } }
            }
        }
        homeView = HomeView(requireContext(), this)
        requireView().findViewById<FrameLayout>(R.id.homeSc).addView(homeView)
        // location granted ("定位失败，点击开启定位" or MainActivity's request): load again
        UserUpdateEvent.observe(viewLifecycleOwner) { if (it.type == UserUpdateEvent.PERMISSION) loadData(true) }
    }

    override fun onResume() {
        super.onResume()
        // Not forced: the first resume loads, and later resumes change nothing.
        loadData(false)
    }

    /** Home tapped again: reloads the shown list. */
    fun refresh() = loadData(true)

    /** Loads the list of the selected tab; without [force] only the first time. */
    fun loadData(force: Boolean) {
        // With loaded true and force false it returns; refresh() and the permission event pass
        // true to get past this.
        if (!::homeView.isInitialized || (loaded && !force)) return
        loaded = true
        if (homeView.type == homeView.NEARLY) {
            LocationUtils.locateOnce { location ->
                if (!location.isValidLocation()) {
                    // Without a valid fix, no request is made and the nearby error shows.
                    onTab(homeView.NEARLY) { homeView.showNearlyError() }
                    return@locateOnce
                }
                val ds = GpsConverter.convert(location!!.latitude, location.longitude)
                // The converted pair is passed in the order convert returned it; the last
                // argument, false, is forwarded to loadNearby.
                viewModel.loadNearby(ds[0], ds[1], {
                    nearbyList = it
                    // A non-empty answer shows both stored lists, not only the new one.
                    onTab(homeView.NEARLY) { if (it.isEmpty()) homeView.showNearlyEmpty() else homeView.showData(nearbyList, collectList) }
                }, { onTab(homeView.NEARLY) { homeView.showNearlyError() } }, false)
            }
        } else if (UserAuthHelper.isNotLoggedIn()) {
            // Not signed in: the empty card's button leads to sign-in.
            homeView.showCollectEmpty()
        } else {
            viewModel.loadCollectList({
                collectList = it
                onTab(homeView.COLLECT) { if (it.isEmpty()) homeView.showCollectEmpty() else homeView.showData(nearbyList, collectList) }
            }, { onTab(homeView.COLLECT) { homeView.showCollectError() } })
        }
    }

    /** An answer fills the panel only while its own [tab] is the one shown. */
    private fun onTab(tab: Int, show: () -> Unit) {
        // If the user switched from the nearby tab to the collected tab before the nearby answer
        // came, the answer is still stored in nearbyList, but the panel is not changed.
        if (homeView.type == tab) show()
    }

    /**
     * The menu items are fixed when the adapter is built, from HomeMenu.getMenuItems.
     */
    private class MenuAdapter : SimpleAdapter<HomeMenu.HOME>(HomeMenu.getMenuItems(), R.layout.item_home) {
        override fun bindItem(holder: BaseViewHolder, data: HomeMenu.HOME, position: Int) {
            holder.itemView.findViewById<ImageView>(R.id.homeIv).setImageResource(data.icon)
            holder.itemView.findViewById<TextView>(R.id.homeTv).text = data.name
        }
    }
}
