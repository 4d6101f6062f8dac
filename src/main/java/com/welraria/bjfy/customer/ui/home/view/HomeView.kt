/*
 * Shows the home screen's two-tab panel of nearby stations and collected lines, each with its own
 * list, empty card and error card, all looked up by id in the inflated layout. A tab tap goes
 * through selectTab, which restyles the titles, records the choice in type and asks the owning
 * HomeFragment to reload. Results are reported back through showData or one of the four show
 * methods for errors and empty lists, and each of those calls leaves exactly one list or card
 * visible. The retry and error views also call into the fragment, so this view and its fragment
 * depend on each other. Three inner adapters bind the rows, and one of them nests a route list
 * inside each nearby station.
 */
package com.welraria.bjfy.customer.ui.home.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.net.bean.Collect
import com.welraria.bjfy.customer.net.bean.Nearby
import com.welraria.bjfy.customer.ui.home.HomeFragment
import com.welraria.bjfy.customer.ui.line.utils.LineUtils
import com.welraria.bjfy.customer.ui.lines.LinesActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.util.ActivityHelper
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.LineRouteLauncher
import com.welraria.bjfy.customer.view.TabEntity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.bindText

class HomeView  @JvmOverloads constructor(context: Context, val fragment:HomeFragment,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both adapters start empty, and showData passes them new lists through setData.
     */
    private val nearlyAdapter: NearlyAdapter by lazy { NearlyAdapter(ArrayList()) }
    private val collectAdapter: CollectAdapter by lazy { CollectAdapter(ArrayList()) }
    /**
     * These tab codes equal the tab positions: 0 is the first entry of mTabEntities and 1 the
     * second. type holds one of them and decides which list showData reveals.
     */
    var NEARLY = 0
    var COLLECT = 1
    val tabLayout:CommonTabLayout  //顶部 选项卡
    /**
     * Starts as NEARLY (0) because NEARLY is declared and initialised above it. Within this class,
     * only setSelectView changes it.
     */
    var type = NEARLY
    /**
     * The order of this list fixes the tab positions: index 0 is nearby stations and index 1 is
     * collected lines. The 0..1 loop in selectTab and the mapping in setSelectView rely on that
     * order.
     */
    private val mTabEntities: ArrayList<CustomTabEntity> by lazy {
        arrayListOf<CustomTabEntity>(TabEntity("附近站点"), TabEntity("收藏线路"))
    }
    val nearbyRecycler:RecyclerView
    val collectRecycler:RecyclerView

    val errorNearlyCard: CardView
    val emptyNearlyCard: CardView
    val emptyCollectCard: CardView
    val errorCollectCard: CardView

    val errorNearlyText: TextView
    val retryNearlyButton: Button


    val  retryCollectButton: Button
    val  errorCollectText: TextView

    /**
     * Runs after every property declaration above, so each non-lazy val is assigned here.
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is why findViewById finds them directly.
     */
    init {
        LayoutInflater.from(context)
            .inflate(com.zd.traveller.baiyin.R.layout.layout_home_view, this, true)


        this.tabLayout=findViewById(com.zd.traveller.baiyin.R.id.tl_home)

        this.nearbyRecycler=findViewById<RecyclerView>(com.zd.traveller.baiyin.R.id.rv_view_nearby)
        this.collectRecycler=findViewById<RecyclerView>(com.zd.traveller.baiyin.R.id.rv_view_collect)


        this.errorNearlyCard=findViewById<CardView>(com.zd.traveller.baiyin.R.id.ll_error_nearly)
        this.emptyNearlyCard=findViewById<CardView>(com.zd.traveller.baiyin.R.id.ll_empty_nearly)
        this.emptyCollectCard=findViewById<CardView>(com.zd.traveller.baiyin.R.id.ll_empty_collect)
        this.errorCollectCard=findViewById<CardView>(com.zd.traveller.baiyin.R.id.ll_error_collect)

         this.errorNearlyText=findViewById<TextView>(com.zd.traveller.baiyin.R.id.tv_error_nearly)
         this.retryNearlyButton=findViewById<Button>(com.zd.traveller.baiyin.R.id.retry_empty_nearly)
         this.retryCollectButton=findViewById<Button>(com.zd.traveller.baiyin.R.id.retry_empty_collect)
         this.errorCollectText=findViewById<TextView>(com.zd.traveller.baiyin.R.id.tv_error_collect)

        // Each list gets its own vertical LinearLayoutManager. Reading the adapter properties here
        // is their first access, so the lazy adapters are created at this point.
        nearbyRecycler.layoutManager = LinearLayoutManager(context)
        nearbyRecycler.adapter = nearlyAdapter
        collectRecycler.layoutManager = LinearLayoutManager(context)
        collectRecycler.adapter = collectAdapter

        // Inside apply, loadData and requireActivity resolve to the fragment's members, so these
        // listeners act on the fragment. requireActivity throws if the fragment is not attached to
        // an activity when a click arrives.
        fragment.apply {
            errorNearlyText.setOnClickListener {
                // 点击地址重新获取定位
                ActivityHelper.requestLocation(requireActivity())
            }
            retryNearlyButton.setOnClickListener {
                // 尝试重新刷新
                loadData(true)
            }
            // Reloads when a user is logged in and otherwise opens the login page, since
            // !isNotLoggedIn reads as logged in.
            retryCollectButton.setOnClickListener {
                // 是否重新刷新或去登录
                if (!UserAuthHelper.isNotLoggedIn()) {
                    loadData(true)
                } else {
                    UserAuthHelper.launchPage(requireActivity(), LoginActivity::class.java)
                }
            }
            // Unlike the retry button above, tapping the collect error text reloads without any
            // login check.
            errorCollectText.setOnClickListener {
                loadData(true)
            }
        }
        setupTabs()
    }

    /**
     * Maps a tab index to a type: 1 gives COLLECT, and any other value, including an out-of-range
     * one, gives NEARLY. It then always calls fragment.loadData(true), so every tab change
     * triggers a load.
     */
    private fun setSelectView(select: Int) {
        type = if (select == 1) COLLECT else NEARLY
        fragment.loadData(true)

    }


    // 隐藏列表和所有卡片，显示错误信息
    fun showNearlyError() {
        // Visibility here does not depend on type, so the caller must pick the show method that
        // matches the tab in view.
        nearbyRecycler.visibility = View.GONE
        collectRecycler.visibility = View.GONE

        errorNearlyCard.visibility = View.VISIBLE
        emptyNearlyCard.visibility = View.GONE
        emptyCollectCard.visibility = View.GONE
        errorCollectCard.visibility = View.GONE
    }

    // 隐藏列表和所有卡片，显示收藏为空的卡片
    fun showCollectEmpty() {
        nearbyRecycler.visibility = View.GONE
        collectRecycler.visibility = View.GONE

        errorNearlyCard.visibility = View.GONE
        emptyNearlyCard.visibility = View.GONE
        emptyCollectCard.visibility = View.VISIBLE
        errorCollectCard.visibility = View.GONE
    }


    // 隐藏列表和所有卡片，显示附近为空的卡片
    fun showNearlyEmpty() {
        nearbyRecycler.visibility = View.GONE
        collectRecycler.visibility = View.GONE

        errorNearlyCard.visibility = View.GONE
        emptyNearlyCard.visibility = View.VISIBLE
        emptyCollectCard.visibility = View.GONE
        errorCollectCard.visibility = View.GONE
    }



    // 隐藏列表和所有卡片，显示收藏错误的卡片
    fun showCollectError() {
        nearbyRecycler.visibility = View.GONE
        collectRecycler.visibility = View.GONE

        errorNearlyCard.visibility = View.GONE
        emptyNearlyCard.visibility = View.GONE
        emptyCollectCard.visibility = View.GONE
        errorCollectCard.visibility = View.VISIBLE
    }
    /**
     * Styles tab 0 as selected (15sp bold, the same as selectTab) without calling selectTab, so
     * setup does not trigger a load. The other title keeps the style given by the layout.
     */
    fun setupTabs() {
        tabLayout.setTabData(mTabEntities)
        tabLayout.getTitleView(0).setTextSize(15F)
        tabLayout.getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            // Only onTabSelect calls selectTab; onTabReselect is deliberately empty.
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    /**
     * Reached from a tab tap or from a direct call, and either way it ends in setSelectView and a
     * reload. For example, index 1 makes title 1 15sp bold and title 0 14sp normal, sets type to
     * COLLECT and calls fragment.loadData(true). The loop assumes exactly the two tabs set in
     * setupTabs.
     */
    fun selectTab(@IntRange(from = 0, to = 1) index: Int) {
        tabLayout.currentTab = index
        for (i in 0..1) {
            if (i == index) {
                tabLayout.getTitleView(i).setTextSize(15F)
                tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                tabLayout.getTitleView(i).setTextSize(14F)
                tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT)
            }
        }

        setSelectView(index)

    }

    // 显示附近站点和收藏线路数据
    fun showData(nearbyList: ArrayList<Nearby>,collectList:ArrayList<Collect>) {
        //列表控件的状态设置
        nearbyRecycler.visibility = if (type==NEARLY) View.VISIBLE else View.GONE
        // Exactly one list is shown: with type NEARLY (0) the nearby list is shown, and with any
        // other value the collect list is shown.
        collectRecycler.visibility = if (type==NEARLY) View.GONE else View.VISIBLE

        //列表下面的错误缺省页面
        errorNearlyCard.visibility = View.GONE
        emptyNearlyCard.visibility = View.GONE
        emptyCollectCard.visibility = View.GONE
        errorCollectCard.visibility = View.GONE
          // Both adapters receive their list on every call, whichever one is visible.
          nearlyAdapter.setData(nearbyList)
          collectAdapter.setData( collectList)

    }




      /**
       * Declared inner, so its code can use members of the enclosing HomeView. Each row shows a
       * station name, an optional distance and a nested list of the routes that
       * LineUtils.takeFirstTwoRoutes picks from routeInfo.
       */
      inner class NearlyAdapter(itemDatas: MutableList<Nearby>)
        : SimpleAdapter<Nearby>(itemDatas, com.zd.traveller.baiyin.R.layout.item_home_nearby) {
        override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: Nearby, position: Int) {
            //附近站点
            helper.containerView!!.findViewById<TextView>(R.id.tvDw).bindText(item.stationName)
            (helper.containerView!!.findViewById<TextView>(R.id.tvJl)).apply {
                // A distance of zero or below hides the label, and the text is still set either
                // way. For example, 0 gives GONE, while 350 gives VISIBLE with the text from
                // LineUtils.formatDistance(350).
                this.visibility = if (item.distance > 0) View.VISIBLE else View.GONE
                this.text = LineUtils.formatDistance(item.distance)
            }

            // The "more" area and the "all" area make the same LineRouteLauncher call with the
            // station name and station number.
            helper.containerView!!.findViewById<LinearLayout>(R.id.tvCollectMroe).setOnClickListener {
                //更多
                LineRouteLauncher.launch(context, item.stationName, item.stationNo)
            }

            helper.containerView!!.findViewById<LinearLayout>(R.id.tvCollectAll).setOnClickListener {
                LineRouteLauncher.launch(context, item.stationName, item.stationNo)

            }
            // The nested list gets a new layout manager and a new adapter on every bind, so
            // nothing from a recycled row's previous station carries over. Nested scrolling is
            // off, so the inner list does not scroll on its own inside the outer list.
            helper.containerView!!.findViewById<RecyclerView>(R.id.recCollect).let { rv ->
                rv.layoutManager = LinearLayoutManager(context)
                rv.isNestedScrollingEnabled = false
                rv.isFocusableInTouchMode = false
                rv.requestFocus()
                val adapter =  NearbyLineRVAdapter(LineUtils.takeFirstTwoRoutes(item.routeInfo))
                // A child click in any route row opens LinesActivity without extras, whichever
                // route row was clicked.
                adapter.setOnItemChildClickListener { _, _ ->
                    ActivityUtils.startActivity(Intent(adapter.context, LinesActivity::class.java))
                }

                rv.adapter = adapter
            }
        }
    }
    /**
     * Binds one collected line per row: the route name, the boarding station and the end name.
     * Tapping the row opens the line through LineRouteLauncher with the route number, direction,
     * boarding station number and name, and stationSort. The up-arrow view is visible only when
     * isUp equals the string "1"; otherwise it is INVISIBLE and still takes up its space.
     */
    inner  class CollectAdapter(itemDatas: MutableList<Collect>)
        : SimpleAdapter<Collect>(itemDatas, com.zd.traveller.baiyin.R.layout.item_collect) {
        override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: Collect, position: Int) {
            //线路名称
            helper.containerView!!.findViewById<TextView>(R.id.tvLine).bindText(item.routeName)

            // 上车名称
            helper.containerView!!.findViewById<TextView>(R.id.tvStart).bindText(item.getOnStationName)
            helper.containerView!!.findViewById<TextView>(R.id.tvEnd).bindText(item.endRouteName)

            //点击展开线路名称详情
            helper.containerView!!.findViewById<LinearLayout>(R.id.llCollectToLine).setOnClickListener {
                LineRouteLauncher.launch(
                    context,
                    item.routeNo,
                    item.direction,
                    item.getOnStationNo,
                    item.getOnStationName,
                    item.stationSort
                )
            }

            //ivTop 左边上箭头
            helper.containerView!!.findViewById<TextView>(R.id.ivTop).visibility =
                if (item.isUp == "1") View.VISIBLE else View.INVISIBLE

        }
    }

     /**
      * Binds the route rows nested under each nearby station, showing only the route name and end
      * name. Clicks on these rows are handled by the listener that NearlyAdapter attaches.
      */
     inner  class NearbyLineRVAdapter(itemDatas: List<Nearby.RouteInfo>)
        : SimpleAdapter<Nearby.RouteInfo>(itemDatas, com.zd.traveller.baiyin.R.layout.item_nearby_line) {
        override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: Nearby.RouteInfo, position: Int) {
            helper.containerView!!.findViewById<TextView>(R.id.tvNearLine).bindText(item.routeName)
            helper.containerView!!.findViewById<TextView>(R.id.tvNearEnd).bindText(item.endRouteName)
        }
    }


}
