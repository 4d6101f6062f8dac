/*
 * Shows the user's saved bus services in a list and lets them open a running service's details or,
 * after confirming, remove a saved one. The list is reloaded through CollectViewModel on every
 * resume, on pull-to-refresh and from the error view's retry button. The collects list is the
 * shared state: load callbacks replace or clear it, refreshList pushes it to the adapter and
 * switches between content and empty views, and removeCollect edits it in place by position. The
 * confirmation dialog kept in currentDialog starts the cancel request and is cancelled in
 * onDestroy.
 */
package com.welraria.bjfy.customer.ui.formulatebus.collect

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CustomizeMyCollect
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.toast
import kotlinx.android.synthetic.main.activity_bus_collect.*
import kotlinx.android.synthetic.main.item_bus.*

class CollectActivity : BaseActivity<CollectViewModel>() {

    private var adapter = InfoRVAdapter(arrayListOf())
    // Nullable because the load success callback may assign null; refreshList then shows the empty
    // state.
    private var collects: ArrayList<CustomizeMyCollect>? = arrayListOf()
    private var currentDialog: Dialog? = null


    inner class InfoRVAdapter(itemDatas: MutableList<CustomizeMyCollect>?) :
            SimpleAdapter<CustomizeMyCollect>(itemDatas, R.layout.item_bus) {
        /**
         * Items whose isShutDown is anything other than "00" get a translucent overlay and a
         * visible shut-down label; a discount label is shown only when non-empty.
         */
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: CustomizeMyCollect, position: Int) {
            holder.itemBusStart.showText(data.startStationName)
            holder.itemBusEnd.showText(data.endStationName)
            // Price is divided by 100 for display, so a price of 1250 shows a value of 12.5.
            holder.itemBusMoney.showText(NumberUtils.divide(data.price.toString(), "100"))
            holder.itemBusStartTime.showText(data.classStartTime)
            holder.itemBusEndTime.showText(data.classArriveTime)
            holder.itemBusNumber.showText(data.classNo)
            holder.itemBusMessage.visibility = if (!data.discountLabel.isNullOrEmpty()) View.VISIBLE else View.GONE
            holder.itemBusMessage.showText(data.discountLabel)
            // White at alpha 170 of 255 dims a shut-down item; null leaves a running one
            // unlayered.
            holder.itemLayout.setLayer(
                    if ("00" != data.isShutDown) { Color.argb(170, 255, 255, 255) } else { null }
            )
            holder.tv_shut_down.visibility = if ("00" == data.isShutDown) View.GONE else View.VISIBLE
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bus_collect
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setBackEnabled(true)
    }

    override fun initListener() {
        imgBack.setOnClickListener { finish() }
        refreshLayout.setOnRefreshListener { loadCollects() }
        refreshLayout.setEnableLoadMore(false)
        // The retry button inside the error view reloads, the only way out of the error state
        // besides pull-to-refresh.
        stateView?.getViewForState(MultiStateView.ViewState.ERROR)?.
                findViewById<Button>(R.id.retry)?.setOnClickListener { loadCollects() }
        collectRec.let {
            it.layoutManager = LinearLayoutManager(this)
            adapter.setOnItemClickListener { _: Int, info: CustomizeMyCollect? ->
                if (info != null) {
                    // Only running services open details; tapping a shut-down one shows a toast
                    // instead.
                    if ("00" == info.isShutDown) {
                        startActivity(Intent(this, ClassesDetailsActivity::class.java)
                                .putExtra("bus_class_no", info.classNo))
                    } else {
                        toast("该班次已停运")
                    }
                }
            }
            // The adapter position is later used to remove from collects, so it must index
            // collects the same way.
            adapter.setOnItemLongClickListener { position: Int, info: CustomizeMyCollect? ->
                if (info != null) {
                    showCancelDialog(info, position)
                }

            }
            it.adapter = adapter
        }
    }


    // Ends the pull-to-refresh indicator before choosing content or empty, so the spinner stops in
    // both cases.
    private fun refreshList() {
        refreshLayout.finishRefresh()
        if (!collects.isNullOrEmpty()) {
            setViewState(MultiStateView.ViewState.CONTENT)
            adapter.setData(collects)
        } else setViewState(MultiStateView.ViewState.EMPTY)
    }

    private fun loadCollects() = viewModel.loadCollects({
        collects = it
        refreshList()
    }, {
        // code 19 is handled as an empty result
        if (it.code == 19) {
            collects?.clear()
            refreshList()
        } else {
            // Passing false ends the refresh as failed before showing the error view.
            refreshLayout.finishRefresh(false)
            setViewState(MultiStateView.ViewState.ERROR)
        }
    })

    // Reloading on each resume keeps the list current after returning from the details screen.
    override fun onResume() {
        super.onResume()
        loadCollects()
    }

    // Removes locally after a successful cancel instead of reloading; the last removal switches to
    // the empty view.
    private fun removeCollect(position: Int) {
        collects?.removeAt(position)
        if (!collects.isNullOrEmpty()) {
            adapter.setData(collects)
        } else {
            setViewState(MultiStateView.ViewState.EMPTY)
        }
    }

    private fun showCancelDialog(entity: CustomizeMyCollect?, index: Int) {
        if (entity != null) {
            currentDialog = DialogFactory.createConfirmDialog(this, "取消收藏") {
                cancelCollect(entity.routeNo, entity.classNo, index)
            }.apply { show() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a still-showing dialog so it is not left attached to the destroyed activity.
        currentDialog?.let {
            it.cancel()
            currentDialog = null
        }
    }

    // The dialog is dismissed in the completion callback; success removes the row at index,
    // failure toasts the error message.
    private fun cancelCollect(routeNo: String?, classNo: String?, index: Int) = viewModel.cancelCollect(routeNo, classNo, {
        removeCollect(index)
        toast("操作成功")
    }, {
        toast(it.message.toString())
    }, {
        currentDialog?.dismiss()
    })

    private fun setViewState(viewState: MultiStateView.ViewState) {
        stateView?.setViewState(viewState)
    }
}
