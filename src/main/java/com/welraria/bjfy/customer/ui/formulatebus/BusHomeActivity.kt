/*
 * Shows the custom bus home screen: a looping banner carousel, shortcut buttons that open the
 * customization and collection screens, and a list of bus lines. After the list's adapter is set,
 * a placeholder banner is shown and banners and lines are requested from the view model.
 * Pull-to-refresh repeats both requests without the loading dialog. The banner loop starts in
 * onResume and stops in onPause and onDestroy. Scrolling the nested scroll view fades the toolbar
 * in and switches the title, back icon and status bar colours.
 */
package com.welraria.bjfy.customer.ui.formulatebus

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.ocr.ui.R as CR
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Banner
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.ui.formulatebus.collect.CollectActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.CornerImageView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.constants.IndicatorStyle
import com.zhpan.bannerview.holder.ViewHolder
import kotlinx.android.synthetic.main.activty_home_bus.*
import kotlinx.android.synthetic.main.item_bus.*

//定制公交 首页
class BusHomeActivity : BaseActivity<BusHomeViewModel>() {
    override fun getLayoutId(): Int = R.layout.activty_home_bus

    // Assigned in initView by casting the synthetic banner view. Until then every safe call on it,
    // in setup, start and stop, does nothing.
    private var bannerPager: BannerViewPager<Banner, BannerViewHolder>? = null
    // Starts with one placeholder entry whose url is "#", so tapping it opens nothing. loadBanners
    // replaces the list only when the server returns a non-empty one.
    var banners : ArrayList<Banner>? = arrayListOf(Banner("#","","",R.drawable.icon_banner_placeholder))

    // Installed in initListener with an empty list. showLines swaps in a new adapter rather than
    // updating this one, so this field keeps the empty list.
    var infoAdapter = InfoRVAdapter(ArrayList())

    // Rebuilds the carousel from the current list through create. It runs once with the
    // placeholder and again after every banner response. A page click opens WebActivity only when
    // that banner's url is non-empty and not "#".
    private fun setupBanner() {
        banners?.let {
            bannerPager
                ?.setIndicatorSlideMode(0)
                ?.setIndicatorStyle(IndicatorStyle.ROUND_RECT)
                ?.setIndicatorMargin(0, 0, 0, com.zhpan.bannerview.utils.BannerUtils.dp2px(30f))
                ?.setHolderCreator {
                    BannerViewHolder()
                }
                ?.setIndicatorColor(
                    this.resources.getColor(R.color.white_a),
                    this.resources.getColor(CR.color.white)
                )
                ?.setOnPageClickListener { i ->
                    if (!it[i].bannerUrl.isNullOrEmpty() && it[i].bannerUrl != "#") {
                        startActivity(
                            Intent(this, WebActivity::class.java)
                                .putExtra("url", it[i].bannerUrl)
                        )
                    }
                }
                ?.setInterval(5000)
                ?.create(it)
        }
    }

    // A null or empty result keeps the previous list, but setupBanner still runs, so the carousel
    // is rebuilt either way. Failures are ignored and leave the banner as it was.
    private fun loadBanners() {
        viewModel.getBanners({
            if (!it.isNullOrEmpty()) {
                banners = it
            }
            setupBanner()
        }, {

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(false)
        @Suppress("UNCHECKED_CAST")
        bannerPager = busHomeBanner as BannerViewPager<Banner, BannerViewHolder>
        // The refresh passes false so no loading dialog appears; requestLines ends the refresh
        // animation in both outcomes.
        scRefreshLayout.setEnableLoadMore(false)
        scRefreshLayout.setOnRefreshListener {
            loadBanners()
            loadData(false)
        }
        setupToolbarScroll()
        imgBack.setOnClickListener {
            finish()
        }
        busHomePurchased.setOnClickListener {
            startActivity(
                Intent(this, SubmitLineCustomizeActivity::class.java)
                    .putExtra("action", "the_line")
            )
        }
        //常用
        busHomeCollect.setOnClickListener {
            // These shortcuts go through UserAuthHelper.launchPage, while busHomePurchased above
            // starts its activity directly.
            UserAuthHelper.launchPage(this, CollectActivity::class.java)
        }
        //我要行程定制
        busHomeToBoAbout.setOnClickListener {
            // The "action" extra tells SubmitLineCustomizeActivity which mode to open in; each
            // button passes a different value.
            val bundle = Bundle()
            bundle.putString("action", "trip")
            UserAuthHelper.launchPage(this, SubmitLineCustomizeActivity::class.java, bundle)
        }
        //我要定制
        busHomeSponsor.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("action", "submit_input")
            UserAuthHelper.launchPage(this, SubmitLineCustomizeActivity::class.java, bundle)
        }
        //我的定制
        busHomeMy.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("action", "submit_mine")
            UserAuthHelper.launchPage(this, SubmitLineCustomizeActivity::class.java, bundle)
        }
        // Tapping the title scrolls the page back to the top.
        tvTitle.setOnClickListener {
            nestScrollView.smoothScrollTo(0, 0)
        }
    }

    private fun setupToolbarScroll() {
        // mutate gives the toolbar its own drawable state, so changing alpha does not affect other
        // users of the same drawable.
        val background = flToolbar.background.mutate()
        background.alpha = 0
        flToolbar.background = background
        nestScrollView.setOnScrollChangeListener { v: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY > 100) {
                background.alpha = 255
                flToolbar.background = background
            } else if (scrollY < 40) {
                background.alpha = 0
                flToolbar.background = background
            } else {
                // The alpha ramps linearly between 40 and 100. For example, scrollY 70 gives (30 /
                // 60) * 255 = 127, scrollY 40 gives 0 and scrollY 100 gives 255.
                background.alpha =
                    ((scrollY.toDouble() - 40) / 60 * 255).toInt()
                flToolbar.background = background
            }
            // A separate threshold of 70 switches the status bar mode, the title colour and the
            // back-icon tint together. A null tint restores the icon's own colours.
            setStatusBarLightMode(scrollY > 70)
            //字体颜色变黑 -> 变白
            tvTitle.setTextColor(
                if (scrollY > 70) {
                    ContextCompat.getColor(this, R.color.black85)
                } else {
                    Color.WHITE
                }
            )
            //图标色值变黑 -> 变白
            imgBack.imageTintList = if (scrollY > 70) {
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black85))
            } else {
                null
            }
        }
    }

    override fun initListener() {
        busHomeScRcy.apply {
            layoutManager = LinearLayoutManager(this@BusHomeActivity)
            // Nested scrolling is off so the list scrolls with the outer NestedScrollView instead
            // of on its own.
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
            adapter = infoAdapter
        }
        setupBanner()
        loadBanners()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the auto loop so the pager no longer advances after the activity is gone.
        stopBanner()
    }

    override fun onPause() {
        super.onPause()
        stopBanner()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the loop stopped in onPause.
        startBanner()
    }

    private fun startBanner() {
        if (bannerPager != null) {
            bannerPager?.startLoop()
        }
    }

    private fun stopBanner() {
        if (bannerPager != null) {
            bannerPager?.stopLoop()
        }
    }

    // The default shows the loading dialog; refresh calls pass false. The same flag decides
    // whether hideLoading runs later.
    fun loadData(isProgress: Boolean = true) {
        if (isProgress) {
            showLoading()
        }
        requestLines(isProgress)
    }

    fun requestLines(isProgress: Boolean) {
        // "2" is passed unchanged as the first argument. The callbacks run for success, failure
        // and completion, in that order of parameters.
        viewModel.getLines(
            "2",
            {
                // On success the refresh ends with no delay. An empty result uses the default
                // visibility: content hidden, no-data view shown.
                scRefreshLayout?.finishRefresh(0)
                if (it.isNullOrEmpty()) {
                    setContentVisibility()
                } else {
                    setContentVisibility(true, false)
                    showLines(it)
                }
            },
            {
                // On failure the error text is shown, the refresh is marked failed, and both the
                // content and the no-data view are hidden.
                toast(it.message.toString())
                scRefreshLayout?.finishRefresh(false)
                setContentVisibility(false, false)
            }, {
                if (isProgress) {
                    hideLoading()
                }
            }
        )
    }

    fun showLines(lines: ArrayList<QueryLineBean>?) {
        // A fresh adapter is built on every load. A null or empty list becomes an empty ArrayList.
        busHomeScRcy.adapter =
            InfoRVAdapter(if (lines == null || lines.isEmpty()) ArrayList() else lines)
    }

    // The defaults (false, true) give the empty state; the caller passes (true, false) for
    // content.
    private fun setContentVisibility(showContent: Boolean = false, showNoData: Boolean = true) {
        busHome.visibility = if (showContent) View.VISIBLE else View.GONE
        busHomeNoDataLl.visibility = if (showNoData) View.VISIBLE else View.GONE
    }

    internal inner class BannerViewHolder : ViewHolder<Banner> {
        override fun getLayoutId(): Int {
            return R.layout.bv_item
        }

        override fun onBind(
            itemView: View?,
            banner: Banner?,
            position: Int,
            pageSize: Int
        ) {
            itemView?.findViewById<CornerImageView>(R.id.banner_image)?.let {
                // Glide loads the icon into the corner image, and the placeholder drawable shows
                // both while loading and on failure.
                Glide.with(it).asDrawable().load(banner?.bannerIcon)
                    .placeholder(R.drawable.icon_banner_placeholder)
                    .error(R.drawable.icon_banner_placeholder).into(it)
            }
        }
    }

    inner class InfoRVAdapter(itemDatas: List<QueryLineBean>) :
        SimpleAdapter<QueryLineBean>(itemDatas, R.layout.item_bus) {

        override fun bindItem(
            holder: SimpleAdapter.BaseViewHolder,
            data: QueryLineBean,
            position: Int
        ) {
            // The discount label is hidden when it is null or empty.
            holder.itemBusMessage.visibility =
                if (!data.discountLabel.isNullOrEmpty()) View.VISIBLE else View.GONE
            holder.itemBusMessage.showText(data.discountLabel)
            holder.itemBusStart.showText(data.startStationName)
            holder.itemBusEnd.showText(data.endStationName)
            // The price is divided by 100 through NumberUtils, so 1250 is shown as the value 12.5,
            // in the format NumberUtils produces.
            holder.itemBusMoney.showText(NumberUtils.divide(data.price.toString(), "100"))
            holder.itemBusStartTime.showText(data.classStartTime)
            holder.itemBusEndTime.showText(data.classArriveTime)
            holder.itemBusNumber.showText(data.classNo)
            // Tapping a row opens the class details, passing classNo as "bus_class_no".
            holder.itemLayout.setOnClickListener {
                startActivity(
                    Intent(this@BusHomeActivity, ClassesDetailsActivity::class.java).putExtra(
                        "bus_class_no",
                        data.classNo
                    )
                )
            }
        }
    }

}
