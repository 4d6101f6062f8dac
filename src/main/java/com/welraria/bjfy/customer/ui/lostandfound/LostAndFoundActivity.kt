package com.welraria.bjfy.customer.ui.lostandfound

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.PagedList
import com.welraria.bjfy.customer.net.bean.LostAndFoundListBean
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_lost_and_found_list.*

/** Lost and found, a page of ten at a time; an item opens LostAndFoundDetailActivity. */
class LostAndFoundActivity : BaseActivity<LostAndFoundViewModel>() {
    private val adapter = LostAndFoundAdapter()
    private lateinit var pages: PagedList<LostAndFoundListBean>

    override fun getLayoutId() = R.layout.activity_lost_and_found_list

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(true)
        imgBack.setOnClickListener { finish() }
        recyclerView.adapter = adapter
        pages = PagedList(refreshLayout, adapter, tvNoInfo, 10) { load(it) }
        adapter.setOnItemClickListener { _, item ->
            startActivity(Intent(this, LostAndFoundDetailActivity::class.java).putExtra("id", item?.id))
        }
    }

    override fun initData() = load(1, true)

    private fun load(pageNum: Int, showLoading: Boolean = false) {
        viewModel.loadList(pageNum, { pages.show(pageNum, it) }, {
            pages.failed()
            toast(it.message)
        }, showLoading)
    }

    class LostAndFoundAdapter : SimpleAdapter<LostAndFoundListBean>(null, R.layout.item_lost_and_found) {
        override fun bindItem(holder: BaseViewHolder, data: LostAndFoundListBean, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvStatusInfo).text = typeName(data.lostType)
            holder.itemView.findViewById<TextView>(R.id.tvItemTitle).text = data.title
            holder.itemView.findViewById<TextView>(R.id.tvInfo).text = data.place
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = data.publishTime
        }
    }

    companion object {
        /** "1" a lost item (挂失), "2" a found one (招领). */
        fun typeName(lostType: String?) = when (lostType) {
            "1" -> "挂失"
            "2" -> "招领"
            else -> ""
        }
    }
}
