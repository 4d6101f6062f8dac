/*
 * Runs the first-launch guide: four drawables become a swipeable, non-autoplaying banner, and only
 * the last page shows a pulsing button. The skip text from initView and that button both call
 * enterMainActivity, which opens MainActivity, stores false under "isGuide" and closes this
 * screen. setupBanner works on bannerPager, which initView looks up, so initView must run before
 * initData; if the view is not found, bannerPager is null and the whole setup is skipped without
 * error.
 */
package com.welraria.bjfy.customer.ui.guide

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.bean.GuideBannerBean
import com.zd.traveller.baiyin.R
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.constants.IndicatorStyle
import com.zhpan.bannerview.holder.ViewHolder
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 引导页
 */
class GuideActivity : BaseActivity<BaseViewModel>() {

    private var bannerPager: BannerViewPager<GuideBannerBean, BannerHolder>? = null
    private var banners = ArrayList<GuideBannerBean>()

    private var bannerImageIds = arrayListOf(
        R.drawable.icon_guide_one,
        R.drawable.icon_guide_two,
        R.drawable.icon_guide_three,
        R.drawable.icon_guide_four
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.transparentStatusBar(this)
        transparentStatusBar(true)
        bannerPager = findViewById(R.id.bannerGuide)
        tvJump.setOnClickListener { enterMainActivity() }
    }

    override fun initData() {
        // Makes one bean per drawable in order; isEnd is true only when i equals size - 1, so with
        // four images only index 3 is marked as the end page.
        bannerImageIds.forEachIndexed { i, _ ->
            banners.add(GuideBannerBean(bannerImageIds[i], i == bannerImageIds.size - 1))
        }
        setupBanner()
    }

    private fun setupBanner() {
        bannerPager?.apply {
            setIndicatorSlideMode(0)
            setIndicatorStyle(IndicatorStyle.CIRCLE)
            // Only the bottom margin is set, 30 dp converted to pixels, which lifts the indicator
            // dots off the bottom edge.
            setIndicatorMargin(
                0,
                0,
                0,
                com.zhpan.bannerview.utils.BannerUtils.dp2px(30.0f)
            )
            setHolderCreator { BannerHolder() }
            // Indicator dots use a fixed light color and the app's base_green.
            setIndicatorColor(
               Color.parseColor("#FFDBE9E7"),
               ContextCompat.getColor(this@GuideActivity, R.color.base_green)
            )
            setAutoPlay(false)
            // Called after all other settings so the holder creator and indicator options are
            // already in place when the pages are built from banners.
            create(banners)
        }
    }

    private fun enterMainActivity() {
        startActivity(Intent(this@GuideActivity, MainActivity::class.java))
        // The flag is written after MainActivity has started.
        SPUtils.getInstance().put("isGuide", false)

        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    inner class BannerHolder : ViewHolder<GuideBannerBean> {
        override fun getLayoutId(): Int {
            return R.layout.item_guide
        }
        /**
         * Inflates item_guide per page, shows the page's drawable and shows or hides the start
         * button from isEnd.
         */
        override fun onBind(view: View?, data: GuideBannerBean, position: Int, size: Int) {
            val image = view?.findViewById<ImageView>(R.id.img)
            val tvGo = view?.findViewById<AppCompatButton>(R.id.tvGo)
            image?.setImageResource(data.bannerId)
            // Visibility is set on every bind, not only on the end page, so a view bound to an
            // earlier page never keeps a visible button.
            tvGo?.visibility = if (data.isEnd) View.VISIBLE else View.GONE
            if (data.isEnd && tvGo != null) {
                try {
                    // Scales from 100% to 110% around the button's centre (pivot 0.5, 0.5 of its
                    // own size); with REVERSE and INFINITE it grows for 350 ms, shrinks for 350 ms
                    // and repeats, giving a steady pulse.
                    val animation = ScaleAnimation(
                        1.0f,
                        1.1f,
                        1.0f,
                        1.1f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    animation.duration = 350
                    animation.repeatMode = Animation.REVERSE
                    animation.repeatCount = Animation.INFINITE
                    tvGo.startAnimation(animation)
                } catch (e: Exception) {
                }
                tvGo.setOnClickListener { enterMainActivity() }
            }
        }
    }

}
