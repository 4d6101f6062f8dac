/*
 * Gives a completion screen two buttons. The home button finishes the host activity if one is
 * attached, and the other asks the host to show MySubmitFragment under a title. The host must be
 * SubmitLineCustomizeActivity, or the cast throws ClassCastException on that click.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.complete

import android.os.Bundle
import android.widget.Button
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.mine.MySubmitFragment

class SubmitCompleteFragment : BaseFragment<BaseViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.btn_go_home).setOnClickListener {
            activity?.run {
                finish()
            }
        }
        requireView().findViewById<Button>(R.id.btn_go_my_submit).setOnClickListener {
            (requireActivity() as SubmitLineCustomizeActivity).showTitledFragment(
                "我的定制",
                MySubmitFragment()
            )
        }
    }

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.fragment_submit_complete
}
