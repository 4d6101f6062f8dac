/*
 * Lists the user's line customizations. A long press asks for confirmation, then deletes that
 * entry by its id. Loading runs once in initData and again after every successful delete, so the
 * list always comes from the server rather than being edited locally.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.mine

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.MyLineCustomize
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextValue
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** 我的定制: the user's line customizations; a long press deletes one. */
class MySubmitFragment : BaseFragment<MySubmitViewModel>() {
    private val adapter = SubmitAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_my_submit_lines

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_submit_mine).adapter = adapter
        // A long press opens a confirm dialog; cancel just closes it.
        adapter.setOnItemLongClickListener { _, submit ->
            AlertDialog.Builder(requireContext()).setMessage(R.string.custombus_delete_submit)
                .setNegativeButton(R.string.custombus_cancel, null)
                .setPositiveButton(R.string.custombus_delete) { _, _ ->
                    viewModel.deleteSubmit(submit?.id, { loadSubmits() }, { context?.toast(it.message) })
                }.show()
        }
    }

    override fun initData() = loadSubmits()

    private fun loadSubmits() {
        // The empty label also covers a null answer.
        viewModel.queryMySubmits({ submits ->
            adapter.setData(submits)
            requireView().findViewById<View>(R.id.tv_submit_mine_empty).visibility =
                if (submits.isNullOrEmpty()) View.VISIBLE else View.GONE
        }, { context?.toast(it.message) })
    }

    class SubmitAdapter : SimpleAdapter<MyLineCustomize>(null, R.layout.item_mine_submit) {
        override fun bindItem(holder: BaseViewHolder, data: MyLineCustomize, position: Int) {
            val view = holder.containerView!!
            view.findViewById<TextView>(R.id.tv_submit_start).setTextValue(data.startStationName)
            view.findViewById<TextView>(R.id.tv_submit_end).setTextValue(data.endStationName)
            // Both expected times go into one formatted string resource.
            view.findViewById<TextView>(R.id.tv_submit_item_achieve_time).setTextValue(
                view.context.getString(R.string.custombus_submit_times, data.expectAchieveTime, data.expectReturnTime))
        }
    }
}
