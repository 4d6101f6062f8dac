/*
 * Tests BaseActivity and BaseViewModel through a minimal subclass pair that records its hooks.
 */
package com.welraria.bjfy.customer.base

import android.os.Bundle
import com.zd.corelibrary.base.BaseBean
import com.zd.corelibrary.network.ApiException
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The view model type comes from HookActivity's type argument, which the first test checks.
 */
class HookViewModel : BaseViewModel()

class HookActivity : BaseActivity<HookViewModel>() {
    val calls = ArrayList<String>()
    override fun getLayoutId() = R.layout.activity_splash
    override fun initView(savedInstanceState: Bundle?) { calls += "initView" }
    override fun initListener() { calls += "initListener" }
    override fun initData() { calls += "initData" }
    override fun checkRoot() { calls += "checkRoot" }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun createsTheTypedViewModelThenCallsTheHooksInOrder() {
        val activity = Robolectric.buildActivity(HookActivity::class.java).setup().get()
        assertEquals(HookViewModel::class.java, activity.viewModel.javaClass)
        // setup runs the four hooks once each, in this order.
        assertEquals(listOf("initView", "initListener", "initData", "checkRoot"), activity.calls)
        assertNotNull(activity.findViewById(android.R.id.content))
    }

    @Test
    fun requestUnwrapsDataAndTurnsAFailingCodeIntoApiException() {
        val vm = Robolectric.buildActivity(HookActivity::class.java).setup().get().viewModel
        val got = ArrayList<Any?>()
        // A success passes data then completes; code 17 becomes an ApiException with the server's
        // code and message; a thrown IOException becomes code -1, the code ErrorType.NETWORD_ERROR
        // carries.
        vm.request({ BaseBean(BaseBean.SUCCESS, "ok", "data") }, { got += it }, { got += it }, { got += "complete" })
        vm.request({ BaseBean<String>(17, "wrong password") }, { got += it }, { got += it.code to it.message })
        vm.request<String>({ throw java.io.IOException("down") }, { got += it }, { got += it.code })
        // Results arrive through the main looper, in call order, and each finished job leaves
        // jobs, which ends empty.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("data", "complete", 17 to "wrong password", -1), got)
        assertEquals(0, vm.jobs.size)
    }
}
