/*
 * Shows the online account screen. Every onResume reloads the balance and the withdrawal records
 * through AccountViewModel. Top-up opens ChargeActivity with the last loaded balance. Withdrawing
 * first fetches WithdrawUserInfo and passes it to WithdrawalActivity as a Serializable extra.
 * Cancelling a pending record calls cancelWithdrawal and then reloads both the balance and the
 * records.
 */
package com.welraria.bjfy.customer.ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.SimpleOrderInfoBean
import com.welraria.bjfy.customer.ui.account.withdrawal.WithdrawalActivity
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** The online account: balance, top-up, withdrawing, and the withdrawal records (pending ones can be cancelled). */
class AccountActivity : BaseActivity<AccountViewModel>() {

    /**
     * Holds the last balance from getBalance, read as fen by yuan(). It is 0.0 until the first
     * reply arrives, and also when the reply is null.
     */
    private var balance = 0.0

    private val adapter = object : SimpleAdapter<SimpleOrderInfoBean>(null, R.layout.item_balance_detail) {
        override fun bindItem(holder: BaseViewHolder, data: SimpleOrderInfoBean, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvRecordAmount).text = yuan(data.withdrawAmount ?: 0)
            holder.itemView.findViewById<TextView>(R.id.tvRecordTime).text = data.createTime
            // 14 is pending, 15 failed and 11 cancelled. Any other code, null included, is shown
            // as credited.
            holder.itemView.findViewById<TextView>(R.id.tvRecordStatus).text = when (data.orderStatus) {
                "14" -> "提现中"
                "15" -> "提现失败"
                "11" -> "已撤销"
                else -> "已到账"
            }
            val cancel = holder.itemView.findViewById<TextView>(R.id.tvRecordCancel)
            // Visibility is set in both directions because holders are recycled, so a reused row
            // never keeps a stale cancel button.
            cancel.visibility = if (data.orderStatus == "14") View.VISIBLE else View.GONE
            cancel.setOnClickListener {
                // On success, refresh() reloads the balance and the records, so the cancelled row
                // shows its new status.
                viewModel.cancelWithdrawal(data.orderId, { refresh() }, { toast(it.message.toString()) })
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_account

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvWithdrawal).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvWithdrawal).adapter = adapter
        findViewById<View>(R.id.tvCharge).setOnClickListener {
            // Passes the balance as last loaded, which is still 0.0 if getBalance has not replied
            // yet.
            ChargeActivity.start(this, "00", money = balance, from = "AccountActivity")
        }
        findViewById<View>(R.id.tvWithdraw).setOnClickListener {
            viewModel.getWithdrawByUser({ info ->
                info?.let {
                    startActivity(Intent(this, WithdrawalActivity::class.java).putExtra("WithdrawUserInfo", it))
                }
            }, { toast(it.message.toString()) })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made in ChargeActivity or WithdrawalActivity
        // after the user comes back.
        refresh()
    }

    private fun refresh() {
        viewModel.getBalance({
            balance = it?.balance ?: 0.0
            // toInt drops any fraction before the fen are formatted. For example, a balance of
            // 1234.0 is shown as ¥12.34.
            findViewById<TextView>(R.id.tvBalance).text = yuan(balance.toInt())
        }, { toast(it.message.toString()) })
        // The two requests run independently, so the balance and the list can update in either
        // order.
        viewModel.withdrawalList({ adapter.setData(it) }, { toast(it.message.toString()) })
    }

    /**
     * For example, 1505 fen becomes 15.05 and shows as "¥15.05". String.format uses the default
     * locale, so the decimal separator follows it.
     */
    private fun yuan(fen: Int) = "¥" + String.format("%.2f", fen / 100.0)
}
