/*
 * Lists exactly two usual addresses, home then work, built from queryAddress's reply. Tapping a
 * row opens a one-line text dialog. Saving sends editUsualAddress and reloads the list on success.
 */
package com.welraria.bjfy.customer.ui.address

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Address
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** The user's usual addresses, home (type 1) and work (type 2); a row is edited by tapping it. */
class AddressActivity : BaseActivity<AddressViewModel>() {

    private val adapter = AddressAdapter()

    override fun getLayoutId() = R.layout.activity_address

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAddress).adapter = adapter
        // A null row does nothing.
        adapter.setOnItemClickListener { _, address -> address?.let { edit(it) } }
    }

    /**
     * Loads once at start. After that, the list reloads only when a save succeeds.
     */
    override fun initData() = load()

    private fun load() {
        // Always builds rows for types 1 then 2. A saved address of that type fills its row, or
        // else a blank Address of that type does. Further saved entries of the same type are
        // ignored, and a null reply gives two blank rows.
        viewModel.queryAddress({ saved ->
            adapter.setData(listOf(1, 2).map { type ->
                saved?.firstOrNull { it.addressType == type } ?: Address(addressType = type)
            })
        }, { toast(it.message.toString()) })
    }

    private fun edit(address: Address) {
        val input = EditText(this).apply { setText(address.addressName) }
        AlertDialog.Builder(this)
            .setTitle(typeName(address.addressType))
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val name = input.text.toString().trim()
                // Blank or whitespace-only input is refused with a toast, and the dialog still
                // closes.
                if (name.isEmpty()) {
                    toast("请输入地址")
                } else {
                    // A null type falls back to 1. Rows built by load always carry a type.
                    viewModel.editUsualAddress(address.addressType ?: 1, name, { load() }, { toast(it.message.toString()) })
                }
            }
            .show()
    }

    /**
     * Any type other than 2, null included, reads as home.
     */
    private fun typeName(type: Int?) = if (type == 2) "公司" else "家"

    inner class AddressAdapter : SimpleAdapter<Address>(null, R.layout.item_comm_address) {
        override fun bindItem(holder: BaseViewHolder, data: Address, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvAddressType).text = typeName(data.addressType)
            // A row with no saved address shows the prompt to set it.
            holder.itemView.findViewById<TextView>(R.id.tvAddressName).text = data.addressName ?: "去设置"
        }
    }
}
