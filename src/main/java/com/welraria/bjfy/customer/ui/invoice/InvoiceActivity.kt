/*
 * Serves as the invoice hub screen, where each of six text rows opens another screen when tapped.
 * Three rows start the same invoiced-order list screen and differ only by the 'order_type' extra.
 * Two rows open the invoice history and invoice title lists, and the help row opens the agreement
 * screen. No data is loaded here; the screen depends only on its layout holding every view id
 * looked up in initView.
 */
package com.welraria.bjfy.customer.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.invoice.history.InvoiceListActivity
import com.welraria.bjfy.customer.ui.invoice.order.QueryInvoicedListActivity
import com.welraria.bjfy.customer.ui.invoice.title.TitleListActivity

/**
 * 发票
 */
class InvoiceActivity: BaseActivity<BaseViewModel>() {
    override fun initData() {
        // No-op
    }

    override fun getLayoutId() = com.zd.traveller.baiyin.R.layout.activity_invoice

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_real_time_bus).setOnClickListener { onRealTimeBusClick() }
        findViewById<TextView>(R.id.tv_custom_bus).setOnClickListener { onCustomBusClick() }
        findViewById<TextView>(R.id.tv_topup_bus).setOnClickListener { onTopupBusClick() }
        findViewById<TextView>(R.id.tv_invoice_history).setOnClickListener { onInvoiceHistoryClick() }
        findViewById<TextView>(R.id.tv_invoice_title).setOnClickListener { onInvoiceTitleClick() }
        findViewById<TextView>(R.id.tv_invoice_help).setOnClickListener { onInvoiceHelpClick() }
    }

    /**
     * Each order-type row builds a fresh Intent, and the list screen tells the order kinds apart
     * only by this constant, so the inline 'order_type' key string has to stay equal to the key
     * that screen reads.
     */
    private fun onRealTimeBusClick() {
        startActivity(
            Intent(this, QueryInvoicedListActivity::class.java)
                .putExtra("order_type", QueryInvoicedListActivity.ORDER_TYPE_COMMON)
        )
    }

    private fun onCustomBusClick() {
        startActivity(
            Intent(this, QueryInvoicedListActivity::class.java)
                .putExtra("order_type", QueryInvoicedListActivity.ORDER_TYPE_CUSTOM_BUS)
        )
    }

    private fun onTopupBusClick() {
        startActivity(
            Intent(this, QueryInvoicedListActivity::class.java)
                .putExtra("order_type", QueryInvoicedListActivity.ORDER_TYPE_CIRCLE_DEPOSIT)
        )
    }

    private fun onInvoiceHistoryClick() {
        startActivity(Intent(this, InvoiceListActivity::class.java))
    }

    private fun onInvoiceTitleClick() {
        startActivity(Intent(this, TitleListActivity::class.java))
    }

    /**
     * Passes an empty agreement type and the default user type, so on the agreement screen
     * isAgreementType04 is false and neither the pay-password footer nor the jump to MainActivity
     * on back applies.
     */
    private fun onInvoiceHelpClick() {
        AgreementActivity.start(this, "")
    }
}
