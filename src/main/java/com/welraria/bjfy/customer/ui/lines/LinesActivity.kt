package com.welraria.bjfy.customer.ui.lines

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.LineIndex
import com.welraria.bjfy.customer.view.LineRouteLauncher
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showToast
import com.zd.traveller.baiyin.R

/** Line search: the bus lines, filtered by the name typed; a line opens at the station nearest the user. */
class LinesActivity : BaseActivity<LinesViewModel>() {
    private val adapter = LinesAdapter()

    override fun getLayoutId() = R.layout.activity_lines

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById(R.id.flToolbar))
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerLine).apply {
            layoutManager = LinearLayoutManager(this@LinesActivity)
            adapter = this@LinesActivity.adapter
        }
        adapter.setOnItemClickListener { _, line ->
            line?.let { LineRouteLauncher.launch(this, it.routeNo, it.direction, null, null, 0) }
        }
        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = loadLines(s.toString().trim())
        })
    }

    override fun initData() = loadLines("")

    private fun loadLines(routeName: String) {
        viewModel.getLines(routeName, {
            adapter.setData(it)
            findViewById<View>(R.id.homeNoData).visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }, { showToast(it.message) })
    }

    private class LinesAdapter : SimpleAdapter<LineIndex>(arrayListOf(), R.layout.item_lines) {
        override fun bindItem(holder: BaseViewHolder, data: LineIndex, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvLineName).text = data.routeName
            holder.itemView.findViewById<TextView>(R.id.tvStart).text = data.startRouteName
            holder.itemView.findViewById<TextView>(R.id.tvEnd).text = data.endRouteName
        }
    }
}
