/*
 * Shows the invoice history in a RecyclerView inside a MultiStateView. initData asks
 * InvoiceListViewModel.fetchInvoices for the list. Its success callback switches the view to the
 * empty or content state and hands the list to HistoryAdapter. Its failure callback shows the
 * error state and wires the retry button to load again. Tapping a row opens InvoiceDetailActivity
 * with that row's invoiceId.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceHistory
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter

class InvoiceListActivity :
    BaseActivity<InvoiceListViewModel>() {

    private val historyAdapter by lazy { HistoryAdapter() }

    inner class HistoryAdapter : SimpleAdapter<InvoiceHistory>(null, com.zd.traveller.baiyin.R.layout.item_invoice_history) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: InvoiceHistory, pos: Int) {
            // A missing creation time is shown as "--". The amount goes through
            // StatusFormatter.formatYuan. The status text and its color both come from the same
            // item, so they stay in step on every rebind.
            holder.containerView?.findViewById<TextView>(R.id.tv_order_create_time)?.text = data.makeInvoiceTime ?: "--"
            holder.containerView?.findViewById<TextView>(R.id.tv_order_cost)?.text = StatusFormatter.formatYuan(data.amount)
            holder.containerView?.findViewById<TextView>(R.id.tv_invoice_status)?.text = data.formatStatus()
            holder.containerView?.findViewById<TextView>(R.id.tv_invoice_status)?.setTextColor(data.invoiceStatusColor())
        }
    }

    /**
     * showDialog defaults to true, so the first load from initData and every retry pass true on to
     * the view model.
     */
    private fun loadInvoices(showDialog: Boolean = true) {
        viewModel.fetchInvoices(
            { list ->
                // A null list is shown as content, only an empty one as the empty state
                if (list?.isEmpty() == true) {
                    findViewById<MultiStateView>(R.id.msv_invoice_history).setViewState(MultiStateView.ViewState.EMPTY)
                } else {
                    findViewById<MultiStateView>(R.id.msv_invoice_history).setViewState(MultiStateView.ViewState.CONTENT)
                    historyAdapter.setData(list)
                }
            },
            {
                findViewById<MultiStateView>(R.id.msv_invoice_history).setViewState(MultiStateView.ViewState.ERROR)
                // The retry listener is set each time the error state is shown, replacing any
                // earlier listener on the same button.
                findViewById<MultiStateView>(R.id.msv_invoice_history).getViewForState(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)?.setOnClickListener {
                        loadInvoices()
                    }
            },
            {},
            showDialog
        )
    }

    override fun initData() {
        loadInvoices()
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_invoice_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_invoice_history).adapter = historyAdapter
        historyAdapter.setOnItemClickListener { _, historyBean ->
            historyBean?.apply {
                // historyBean?.apply skips a null bean. Inside apply, invoiceId resolves to the
                // tapped item's field, and the detail screen starts with request code 1001.
                val intent = Intent(this@InvoiceListActivity, InvoiceDetailActivity::class.java)
                intent.putExtra("invoiceId", invoiceId)
                startActivityForResult(intent, 1001)
            }

        }
    }
}
