/*
 * Hosts a five-page pager (home, plan, QR, information, mine) with a row of tab views kept in step
 * with it. setupPager creates the fragment list and adapter once, but gathers the tab views again
 * from the current view on every call. initView then sets up a page-change listener and click
 * handlers that all route to selectTab. selectTab marks the matching tab, moves the pager and
 * records currentIndex. setupPager must run before selectTab, because selectTab iterates tabViews.
 * switchPage lets outside code jump to a page and hand that page an index argument.
 */
package com.welraria.bjfy.customer.ui.main

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseVPAdapter
import com.welraria.bjfy.customer.ui.home.HomeFragment
import com.welraria.bjfy.customer.ui.information.InformationHomeFragment
import com.welraria.bjfy.customer.ui.mine.MineFragment
import com.welraria.bjfy.customer.ui.plan.PlanFragment
import com.welraria.bjfy.customer.ui.qr.QrMainFragment
import com.welraria.bjfy.customer.view.HorizontalCanScrollViewPager

class MainFragment : BaseFragment<MainViewModel>() {

    /**
     * The tab order must match the fragment order, because selectTab uses the same index for both.
     */
    private val tabViews: MutableList<View> =  ArrayList()
    /**
     * Null until the first setupPager call, then kept, so a recreated view reuses the same
     * fragment instances and adapter.
     */
    private var fragments: MutableList<androidx.fragment.app.Fragment>? = null
    private var pagerAdapter: BaseVPAdapter? = null
    /**
     * initView reselects this index, so the last tab is restored when the view is rebuilt.
     */
    private var currentIndex = 0

    private fun setupPager(){
        if(fragments==null){
            fragments = ArrayList()
            fragments!!.add(HomeFragment())
            fragments!!.add(PlanFragment())
            fragments!!.add(QrMainFragment())
            fragments!!.add(InformationHomeFragment())
            fragments!!.add(MineFragment())
            pagerAdapter = BaseVPAdapter(childFragmentManager, fragments!!)
        }
        // Cleared first because views held from an earlier view hierarchy would no longer belong
        // to the current layout.
        tabViews.clear()
        tabViews.add(requireView().findViewById(R.id.tvHome))
        tabViews.add(requireView().findViewById(R.id.tvPlan))
        tabViews.add(requireView().findViewById(R.id.tvQcode))
        tabViews.add(requireView().findViewById(R.id.tvMessage))
        tabViews.add(requireView().findViewById(R.id.tvMine))

        view?.findViewById<HorizontalCanScrollViewPager>(R.id.vpMain)?.adapter = pagerAdapter
        // With five pages, a limit of 4 keeps every page alive once it has been created.
        view?.findViewById<HorizontalCanScrollViewPager>(R.id.vpMain)?.offscreenPageLimit = 4
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.main_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BarUtils.transparentStatusBar(requireActivity())
        BarUtils.setStatusBarLightMode(requireActivity(), false)
        setupPager()
        // 监听页面变化
        view?.findViewById<HorizontalCanScrollViewPager>(R.id.vpMain)?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                // Positions outside 0..4 are ignored; a swipe to page 3, for example, runs
                // selectTab(3), which highlights the fourth tab.
                when (position) {
                    0 -> selectTab(0)
                    1 -> selectTab(1)
                    2 -> selectTab(2)
                    3 -> selectTab(3)
                    4 -> selectTab(4)
                }
            }
        })
        // 设置默认
        selectTab(currentIndex)

        requireView().findViewById<android.widget.TextView>(R.id.tvHome).setOnClickListener { onHomeClicked(it) }
        requireView().findViewById<android.widget.TextView>(R.id.tvPlan).setOnClickListener { onPlanClicked(it) }
        requireView().findViewById<android.widget.ImageView>(R.id.tvQcode).setOnClickListener { onQrClicked(it) }
        requireView().findViewById<android.widget.TextView>(R.id.tvMessage).setOnClickListener { onMessageClicked(it) }
        requireView().findViewById<android.widget.TextView>(R.id.tvMine).setOnClickListener { onMineClicked(it) }


    }
    private fun onHomeClicked(view: View) {
        // Tapping home while already on home refreshes that page instead of switching; the cast
        // relies on index 0 holding the HomeFragment.
        if (currentIndex!=0) {
            selectTab(0)
        } else {
            (fragments?.get(0) as HomeFragment).refresh()
        }
    }
    private fun onPlanClicked(view: View) {

        selectTab(1)
    }
    private fun onQrClicked(view: View) {

        selectTab(2)
    }
    private fun onMessageClicked(view: View) {

        selectTab(3)
    }
    private fun onMineClicked(view: View) {

        selectTab(4)
    }
    /**
     * For example, selectTab(2) marks only tabViews[2] selected, moves the pager to page 2 and
     * sets currentIndex to 2.
     */
    private fun selectTab(index: Int) {
        for ((i, view) in tabViews.withIndex()) {
            view.isSelected = (index == i)
        }
        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain).setCurrentItem(index)
        currentIndex = index
    }
    /**
     * 切换指定Fragment
     * @param page Int 页面
     * @param index Int 信息状态参数，-1 无效
     */
    fun switchPage(page: Int, index: Int) {
        // Jumps without animation. page must be within 0..4, because it[page] is read below. When
        // the item changes, the tabs and currentIndex are updated through onPageSelected.
        requireView().findViewById<HorizontalCanScrollViewPager>(R.id.vpMain).setCurrentItem(page, false)
        // -1 means there is no index to pass on.
        if (index != -1) {
            // 通过fragment的getArguments()方法就可以拿到数据了
            fragments?.let {
                val bundle = Bundle()
                bundle.putInt("index", index)
                // A fragment's arguments cannot be set once its state is saved, so in that case
                // the index is dropped.
                if (!it[page].isStateSaved){
                    it[page].arguments = bundle
                }
            }
        }
    }
}
