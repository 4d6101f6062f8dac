/*
 * Builds each screen from its layout id and from the ViewModel type named in its superclass. It
 * ties that ViewModel's loading flag to one lazily made dialog, then runs the init hooks, so
 * viewModel is ready inside all of them. The status-bar helpers pass this window to StatusBars.
 */
package com.welraria.bjfy.customer.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.welraria.bjfy.customer.util.DialogFactory
import com.zd.traveller.baiyin.R
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Sets the layout from getLayoutId(), creates the ViewModel of its type argument, then calls
 * initView, initListener, initData and checkRoot in that order.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun initData() {}

    open fun checkRoot() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // viewModelClass reads the type argument, so a screen extending
        // BaseActivity<SomeViewModel> gets a SomeViewModel, and ViewModelProvider keeps that same
        // instance across rotation.
        viewModel = ViewModelProvider(this).get(viewModelClass(javaClass))
        // Bound to this activity's lifecycle, so updates stop once it is destroyed; true shows the
        // dialog and false dismisses it.
        viewModel.loading.observe(this) { if (it) showLoading() else hideLoading() }
        initView(savedInstanceState)
        initListener()
        initData()
        checkRoot()
    }

    fun scopeProvider(): AndroidLifecycleScopeProvider = AndroidLifecycleScopeProvider.from(this)

    /** Draws behind a transparent status bar; dark status bar icons when [lightMode]. */
    fun setStatusBarLightMode(lightMode: Boolean) = StatusBars.setLightMode(window, lightMode)

    fun transparentStatusBar(transparent: Boolean) {
        // false changes nothing, so this never undoes an earlier transparent call.
        if (transparent) StatusBars.transparent(window)
    }

    /** Pads the toolbar below a transparent status bar. */
    fun initToolbar(toolbar: View) = StatusBars.fitToolbar(window, toolbar)

    /** With [enabled], the toolbar's back arrow (id imgBack) acts as the Back key. */
    fun setBackEnabled(enabled: Boolean) {
        // With no imgBack view in the layout nothing is set, and false never removes a listener
        // set earlier.
        if (enabled) findViewById<View>(R.id.imgBack)?.setOnClickListener { onBackPressed() }
    }

    /**
     * Created on the first show or hide, so a screen that never loads never builds a dialog.
     */
    private val loadingDialog by lazy { DialogFactory.createLoadingDialog(this) }

    fun showLoading() = loadingDialog.show()

    fun hideLoading() = loadingDialog.dismiss()
}
