/*
 * Swaps one of two child screens into the container under a row of tab labels. initView wires each
 * tab to select and shows child 0 first. onResume then reads a pending "index" argument once,
 * clears it and selects that child. select keeps current as the shown index, so choosing the shown
 * tab again does no fragment work.
 */
package com.welraria.bjfy.customer.ui.qr

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.qr.bus.QrFragment
import com.welraria.bjfy.customer.ui.qr.custom.CustomQrFragment

/**
 * MainFragment's QR tab: the ride code (child 0) and the custom-bus ride codes (child 1). The
 * child to show comes in the argument "index" (MainFragment.switchPage sets it from childIndex).
 */
class QrMainFragment : BaseFragment<BaseViewModel>() {
    /**
     * Built once, so switching tabs puts the same two child instances back into the container
     * instead of new ones.
     */
    private val children: List<Fragment> by lazy { listOf(QrFragment(), CustomQrFragment()) }
    private val tabs by lazy { listOf(R.id.tvToQr, R.id.tvCustomTitle).map { requireView().findViewById<TextView>(it) } }
    /**
     * -1 matches no child, so the first select(0) from initView always runs.
     */
    private var current = -1

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.fragment_qr_main

    override fun initView(savedInstanceState: Bundle?) {
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        select(0)
    }

    override fun onResume() {
        super.onResume()
        // A missing or out-of-range index is ignored. Clearing arguments after use means a later
        // resume with no new index keeps the tab the user picked.
        arguments?.getInt("index", -1)?.takeIf { it in children.indices }?.let {
            arguments = null
            select(it)
        }
    }

    private fun select(index: Int) {
        if (index == current) return
        current = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // commitNow runs the replace at once, so the highlighted tab and the shown child change in
        // the same call.
        childFragmentManager.beginTransaction().replace(R.id.container, children[index]).commitNow()
    }
}
