package com.welraria.bjfy.customer.ui.invoice.title

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceViewModel
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.traveller.baiyin.R

/** The user's invoice titles: a tap edits one (and sets the default there), the button adds one. */
class TitleListActivity : BaseActivity<MakeInvoiceViewModel>() {

    private val adapter = object : SimpleAdapter<InvoiceTitle>(null, R.layout.item_invoice_title_used) {
        override fun bindItem(holder: BaseViewHolder, data: InvoiceTitle, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_invoice_title).text = data.invoiceTitle
            holder.itemView.findViewById<View>(R.id.tv_is_default_title).visibility =
                if (data.isDefault == "01") View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutId() = R.layout.activity_invoice_title

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_invoice_title).adapter = adapter
        adapter.setOnItemClickListener { _, title ->
            startActivityForResult(Intent(this, AddTitleActivity::class.java)
                .putExtra("action", "modify").putExtra("title", title), REQUEST_EDIT)
        }
        findViewById<View>(R.id.btn_add_invoice_title).setOnClickListener {
            startActivityForResult(Intent(this, AddTitleActivity::class.java).putExtra("action", "add"), REQUEST_EDIT)
        }
    }

    override fun initData() {
        viewModel.queryInvoiceTitles {
            adapter.setData(it)
            findViewById<View>(R.id.empty).visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) initData()
    }

    companion object {
        private const val REQUEST_EDIT = 1001
    }
}
