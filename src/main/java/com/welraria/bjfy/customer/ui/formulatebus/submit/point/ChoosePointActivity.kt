/*
 * Lets the user pick a station by typing part of its name: each edit cancels any pending search
 * and, for non-empty text, schedules a new one on a main-thread handler. The search goes through
 * the view model, and the stations it returns fill a tip list inside a card that is shown only
 * when the list has items. Tapping a tip hands that station back to the calling screen as the
 * result and closes this one.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.point

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.DimenUtils
import kotlinx.android.synthetic.main.activity_choose_point.*

class ChoosePointActivity : BaseActivity<ChoosePointViewModel>() {
    // Created on first use; showProgress returns early when the dialog is already up, so repeated
    // calls leave one dialog open.
    private val dialog: Dialog by lazy { DialogFactory.createLoadingDialog(this) }
    fun hideProgress() {
        dialog.dismiss()
    }


    fun showProgress() {
        if (dialog.isShowing) return
        dialog.show()
    }

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_choose_point

    private val tipAdapter: TipAdapter by lazy { TipAdapter() }
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    // Reads the field when it runs, not when it is posted, so a search always uses the latest
    // text. The single lazy instance is what lets removeCallbacks cancel the pending post.
    private val searchRunnable: Runnable by lazy { Runnable { searchByText(ed_submit_input_address.text.toString()) } }

    private fun setupViews() {
        BarUtils.transparentStatusBar(this)
        setStatusBarLightMode(true)
        val layoutParams =
            ll_submit_input.layoutParams as RelativeLayout.LayoutParams
        // The status bar is made transparent, so the input row would sit under it; this adds its
        // height to a 13dp margin.
        layoutParams.topMargin = DimenUtils.dp2px(this, 13f) + BarUtils.getStatusBarHeight()
        ll_submit_input.layoutParams = layoutParams

        imgBack.setOnClickListener {  onBackPressed() }
        imgClearInput.setOnClickListener {
            // Clearing the text fires afterTextChanged, which empties the tip list and hides the
            // card.
            if (ed_submit_input_address.text.isNotEmpty())
                ed_submit_input_address.setText("")
        }
        ed_submit_input_address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Debounce: only search once typing pauses for 300 ms
                handler.removeCallbacks(searchRunnable)
                // On empty input nothing is posted; the visibility check gives GONE whether the
                // adapter's data ends up null or empty.
                if (s == null || s.isEmpty()) {
                    tipAdapter.setData(null)
                    cv_submit_tips.visibility = if (tipAdapter.data?.isEmpty() == false) View.VISIBLE else View.GONE
                } else {
                    handler.postDelayed(searchRunnable, 300)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun searchByText(text: String) {
        // No loading dialog is shown for these requests, and the callback runs only when the
        // request succeeds.
        viewModel.requestStationsByName(text) {
            // An answer for text the field no longer holds (cleared or changed since) is dropped.
            if (text != ed_submit_input_address.text.toString()) return@requestStationsByName
            tipAdapter.setData(it)
            // The card is visible only when the list holds at least one station.
            cv_submit_tips.visibility = if (tipAdapter.data?.isEmpty() == false) View.VISIBLE else View.GONE
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        setupViews()
        rv_submit_tips.adapter = tipAdapter
        rv_submit_tips.addItemDecoration(RecyclerViewItemDecoration())
        tipAdapter.setOnItemClickListener { _, data ->
            setResult(Activity.RESULT_OK, Intent().putExtra("station", data).putExtra("action", intent.getStringExtra("action")))
            finish()
        }
    }

    fun onLoadEmpty() {
    }

    // Starts with an empty list; each row shows only the station's name.
    inner class TipAdapter : SimpleAdapter<CustomBusNearbyStation>(arrayListOf(), com.zd.traveller.baiyin.R.layout.item_submit_tis) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: CustomBusNearbyStation, position: Int) {
            (holder.containerView?.findViewById<View>(R.id.tv_submit_tip) as TextView).text = data.stationName
        }

    }
}
