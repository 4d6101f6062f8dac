/*
 * Lists the app's agreement titles, fetched once from the server, and opens the page of the tapped
 * one. initView wires the back button, the RecyclerView and the click handler before initData asks
 * MineAgreementViewModel for the list. A successful result replaces the adapter's data, and a
 * failure shows the exception's message as a toast.
 */
package com.welraria.bjfy.customer.ui.mine.agreement

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.MineAgreement
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** The app's agreements; one opens AgreementActivity with its type. */
class MineAgreementActivity : BaseActivity<MineAgreementViewModel>() {

    /**
     * The adapter starts with null data and binds only the title, so rows appear only after
     * initData's callback calls setData.
     */
    private val adapter = object : SimpleAdapter<MineAgreement>(null, R.layout.item_agreement) {
        override fun bindItem(holder: BaseViewHolder, data: MineAgreement, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvAgreementTitle).text = data.title
        }
    }

    override fun getLayoutId() = R.layout.activity_mine_agreement

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvAgreement).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAgreement).adapter = adapter
        // A null item, or one whose type is null, opens nothing.
        adapter.setOnItemClickListener { _, agreement ->
            agreement?.type?.let { AgreementActivity.start(this, it) }
        }
    }

    override fun initData() {
        // toString turns a null message into the text "null" rather than throwing.
        viewModel.getAppAgreementList({ adapter.setData(it) }, { toast(it.message.toString()) })
    }
}
