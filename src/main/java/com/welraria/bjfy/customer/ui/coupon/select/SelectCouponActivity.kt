/*
 * Lets the user choose a coupon for a ticket: the screen is started for a result with a pay way
 * and bank, and shows only the coupons the server lists for them. A tapped coupon comes back as
 * the "coupon" extra with RESULT_OK. "No coupon" also returns RESULT_OK, but with no extra, so the
 * caller tells the two apart by that extra. Back finishes without setting a result.
 */
package com.welraria.bjfy.customer.ui.coupon.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.coupon.bag.CouponBagActivity
import com.welraria.bjfy.customer.ui.coupon.bag.CouponViewModel
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** Picks one of the user's coupons for a ticket and returns it as the "coupon" extra. */
class SelectCouponActivity : BaseActivity<CouponViewModel>() {

    companion object {
        /**
         * The request code the caller checks for in onActivityResult.
         */
        const val REQUEST_COUPON = 1001

        /**
         * The only way shown to open the screen; it puts the two filters that initData reads.
         */
        fun start(activity: Activity, payWay: String, bankCode: String) {
            activity.startActivityForResult(
                Intent(activity, SelectCouponActivity::class.java)
                    .putExtra("payWay", payWay)
                    .putExtra("bankCode", bankCode),
                REQUEST_COUPON
            )
        }
    }

    /**
     * The same row binding as the coupon bag, with the selectable row layout.
     */
    private val adapter = CouponBagActivity.CouponAdapter(R.layout.item_coupon_select)

    override fun getLayoutId() = R.layout.activity_select_coupon

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvCoupon).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCoupon).adapter = adapter
        adapter.setOnItemClickListener { _, coupon ->
            setResult(Activity.RESULT_OK, Intent().putExtra("coupon", coupon))
            finish()
        }
        // No coupon: the ticket is paid in full.
        findViewById<View>(R.id.tvNoCoupon).setOnClickListener {
            // An empty result intent, not RESULT_CANCELED: the choice "no coupon" is still a
            // result.
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    override fun initData() {
        // Missing extras come through as null and are sent that way.
        viewModel.queryDiscountList(intent.getStringExtra("payWay"), intent.getStringExtra("bankCode"), {
            adapter.setData(it)
        }, { toast(it.message.toString()) })
    }
}
