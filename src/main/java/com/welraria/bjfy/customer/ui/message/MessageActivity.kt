package com.welraria.bjfy.customer.ui.message

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.PagedList
import com.welraria.bjfy.customer.net.bean.MessageInfoBean
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_message.*

/** The signed-in user's messages, a page at a time; opening one shows it whole and marks it read. */
class MessageActivity : BaseActivity<MessageViewModel>() {
    private lateinit var pages: PagedList<MessageInfoBean>
    private val opened = HashSet<String>()
    private val adapter = MessageAdapter()

    override fun getLayoutId() = R.layout.activity_message

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(true)
        imgBack.setOnClickListener { finish() }
        recyclerView.adapter = adapter
        pages = PagedList(refreshLayout, adapter, tvNoInfo, MessageViewModel.PAGE_SIZE, ::load)
        adapter.setOnItemClickListener { position, item -> open(position, item ?: return@setOnItemClickListener) }
    }

    override fun initData() = load(1)

    private fun load(pageNum: Int) {
        viewModel.loadMessages(pageNum, { pages.show(pageNum, it.orEmpty()) }, {
            pages.failed()
            pages.showEmpty()
            toast(it.message)
        })
    }

    private fun open(position: Int, item: MessageInfoBean) {
        item.messageId?.let { opened.add(it) }
        adapter.notifyItemChanged(position)
        if (item.readStatus != 1 && item.messageId != null) {
            viewModel.readMessage(item.messageId) {
                item.readStatus = 1
                adapter.notifyItemChanged(position)
            }
        }
    }

    inner class MessageAdapter : SimpleAdapter<MessageInfoBean>(null, R.layout.item_message) {
        override fun bindItem(holder: BaseViewHolder, data: MessageInfoBean, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvItemTitle).text = data.title
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = data.createTime
            holder.itemView.findViewById<TextView>(R.id.tvContent).apply {
                text = data.content
                maxLines = if (data.messageId in opened) Int.MAX_VALUE else 1
            }
            holder.itemView.findViewById<View>(R.id.viewMessagePoint).visibility =
                if (data.readStatus == 1) View.INVISIBLE else View.VISIBLE
        }
    }
}
