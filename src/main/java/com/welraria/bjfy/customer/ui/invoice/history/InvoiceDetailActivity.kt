/*
 * Shows one invoice's details, fetched by InvoiceDetailViewModel using the 'invoiceId' Intent
 * extra. On success, loadDetail switches the multi-state view to content and fills every field. On
 * failure it switches to the error view, whose retry button calls loadDetail again. Missing text
 * values are shown as "--", and the resend button is always hidden.
 */
package com.welraria.bjfy.customer.ui.invoice.history

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceHistoryDetail
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.view.MultiStateView

class InvoiceDetailActivity : BaseActivity<InvoiceDetailViewModel>() {

    /**
     * Read once on first use; a missing extra becomes an empty string, which is still sent as the
     * id.
     */
    private val invoiceId by lazy { intent.getStringExtra("invoiceId") ?: "" }

    override fun getLayoutId() = com.zd.traveller.baiyin.R.layout.activity_invoice_detail

    /**
     * Nothing to set up here; all views are filled in bindDetail after the request returns.
     */
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        loadDetail()
    }

    private fun loadDetail() {
        viewModel.loadDetail(
            invoiceId = invoiceId,
            onSuccess = { detail ->
                findViewById<MultiStateView>(R.id.msv_invoice_detail).viewState = MultiStateView.ViewState.CONTENT
                bindDetail(detail)
            },
            onFailed = {
                findViewById<MultiStateView>(R.id.msv_invoice_detail).viewState = MultiStateView.ViewState.ERROR
                findViewById<MultiStateView>(R.id.msv_invoice_detail).getViewForState(MultiStateView.ViewState.ERROR)
                    ?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
                    ?.setOnClickListener {
                        // Retry reruns the whole request and replaces the retry listener each
                        // time.
                        loadDetail()
                    }
            }
        )
    }

    /**
     * A null detail leaves every text field as "--", the status colour black, and the amount as
     * whatever StatusFormatter.formatYuan gives for null.
     */
    private fun bindDetail(detail: InvoiceHistoryDetail?) {
        findViewById<Button>(R.id.btn_resend).visibility = View.GONE
        findViewById<TextView>(R.id.tv_invoice_status).text = detail?.formatStatus().valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_status).setTextColor(detail?.invoiceStatusColor() ?: Color.BLACK)
        findViewById<TextView>(R.id.tv_make_time).text = detail?.applyTime.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_money).text = StatusFormatter.formatYuan(detail?.amount)
        findViewById<TextView>(R.id.tv_invoice_header).text = detail?.invoiceTitle.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_tax_no).text = detail?.taxNo.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_address).text = detail?.businessAddress.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_phone).text = detail?.phoneNo.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_open_bank).text = detail?.openBank.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_account).text = detail?.accountNo.valueOrDash()
        findViewById<TextView>(R.id.tv_invoice_email).text = detail?.emailAddress.valueOrDash()
    }

    /**
     * Null or empty gives "--", e.g. "" and null both show "--" while "abc" stays "abc"; the !!
     * cannot fail because null is caught first.
     */
    private fun String?.valueOrDash(): String = if (isNullOrEmpty()) "--" else this!!
}
