/*
 * Hosts one of several custom-line screens in a single container and picks it from the "action"
 * intent extra. initView first hides the trip-history link. Each known action then sets the title
 * bar text and swaps in the matching fragment through showTitledFragment. Only "trip" shows the
 * link again and wires it to open trip history through UserAuthHelper. An absent or unknown action
 * closes the screen via onBackPressed.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.ui.formulatebus.submit.bought.BoughtLinesFragment
import com.welraria.bjfy.customer.ui.formulatebus.submit.line.TheLinesFragment
import com.welraria.bjfy.customer.ui.formulatebus.submit.mine.MySubmitFragment
import com.welraria.bjfy.customer.ui.formulatebus.submit.submit.SubmitFragment
import com.welraria.bjfy.customer.ui.trip.TripFragment
import com.welraria.bjfy.customer.ui.trip.TripHistoryActivity
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.view.TitleBar

class SubmitLineCustomizeActivity : BaseActivity<BaseViewModel>() {
    companion object {}

    override fun initListener() {
    }

    override fun initView(bundle: Bundle?) {
        // Hidden up front so that every branch except "trip" leaves the history link gone.
        findViewById<TextView>(R.id.tv_trip_history).visibility = View.GONE
        // A missing extra becomes "", which matches no branch and falls to else.
        when(intent.getStringExtra("action") ?: ""){
            "trip" ->{
                findViewById<TextView>(R.id.tv_trip_history).visibility = View.VISIBLE
                showTitledFragment("未出行行程", TripFragment())
                findViewById<TextView>(R.id.tv_trip_history).setOnClickListener {
                    openTripHistory(it)
                }
            }
            "submit_input" ->{
                showTitledFragment("发起定制", SubmitFragment())
            }
            "submit_input_by_share" ->{
                // The intent's "shareId" extra is forwarded as the fragment's "shareId" argument,
                // and it is null if the intent lacks it.
                showTitledFragment("发起定制", SubmitFragment().also {fragment ->
                   fragment.arguments = Bundle().apply { putString("shareId", intent.getStringExtra("shareId")) }
                })
            }
            "submit_mine" ->{
                showTitledFragment("我的定制", MySubmitFragment())
            }
            "bought" ->{
                showTitledFragment("已购线路", BoughtLinesFragment())
            }
            "the_line" ->{
                showTitledFragment("即将开线", TheLinesFragment())
            }
            else ->{
                onBackPressed()
            }
        }
    }

    private fun openTripHistory(view: View) {
        UserAuthHelper.launchPage(this, TripHistoryActivity::class.java)
    }

    override fun getLayoutId(): Int {
        // The layout and container ids come from com.zd.traveller.baiyin.R, while the title bar
        // and history link ids come from the app's own R. The findViewById calls here rely on
        // those views being in this layout.
        return com.zd.traveller.baiyin.R.layout.activity_submit_line
    }

    fun showTitledFragment(title: String, fragment: Fragment) {
        findViewById<TitleBar>(R.id.mTitleBar).setTitle(title)
        // replace removes whatever fragment was in the container. commitNow applies the change
        // synchronously, so the new fragment is attached before initView returns.
        supportFragmentManager.beginTransaction().replace(com.zd.traveller.baiyin.R.id.ll_container, fragment).commitNow()
    }
}
