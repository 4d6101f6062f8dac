/*
 * Shows the user's coupons and exchanges a typed code for a new one. The list is loaded in
 * initData, and again after every successful exchange, so a new coupon appears at once. The list
 * request passes no pay way or bank. CouponAdapter formats the fen amounts and is reused by the
 * coupon selection screen with another row layout.
 */
package com.welraria.bjfy.customer.ui.coupon.bag

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CouponBean
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** The user's coupons, and exchanging a code for one. */
class CouponBagActivity : BaseActivity<CouponViewModel>() {

    private val adapter = CouponAdapter(R.layout.item_coupon)

    override fun getLayoutId() = R.layout.activity_mine_coupon

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvCoupon).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCoupon).adapter = adapter
        findViewById<View>(R.id.tvExchange).setOnClickListener {
            // Trimmed, so input made only of spaces counts as empty and gets the prompt instead of
            // a request.
            val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
            if (code.isEmpty()) {
                toast("请输入兑换码")
                return@setOnClickListener
            }
            viewModel.couponsExchange(code, {
                toast("兑换成功")
                // Clears the field and reloads the whole list rather than inserting the new
                // coupon.
                findViewById<EditText>(R.id.etCode).setText("")
                load()
            }, { toast(it.message.toString()) })
        }
    }

    override fun initData() = load()

    private fun load() {
        // Both pay filters are null here; SelectCouponActivity passes real ones.
        viewModel.queryDiscountList(null, null, {
            adapter.setData(it)
            // The empty label shows for a null list as well as an empty one.
            findViewById<View>(R.id.tvEmpty).visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }, { toast(it.message.toString()) })
    }

    /** A coupon row: the amount off and the least amount it applies to. */
    class CouponAdapter(layoutId: Int) : SimpleAdapter<CouponBean>(null, layoutId) {
        /**
         * Fen to yuan with two decimals: 1550 becomes "¥15.50".
         */
        private fun yuan(fen: Int) = "¥" + String.format("%.2f", fen / 100.0)

        override fun bindItem(holder: BaseViewHolder, data: CouponBean, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvCouponAmount).text = yuan(data.amount)
            holder.itemView.findViewById<TextView>(R.id.tvCouponMin).text =
                if (data.minAmount > 1) "满${yuan(data.minAmount)}可用" else "无门槛"
        }
    }
}
