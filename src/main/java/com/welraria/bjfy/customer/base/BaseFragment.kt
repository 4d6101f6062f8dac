/*
 * Builds its view in onCreateView and everything else in onViewCreated, so the hooks run only once
 * a view exists. The ViewModel is scoped to this fragment rather than its activity. loading is
 * observed with the view's lifecycle, so the observer ends with the view and is added again when
 * the view is rebuilt.
 */
package com.welraria.bjfy.customer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welraria.bjfy.customer.util.DialogFactory

/** Inflates getLayoutId(), creates the ViewModel of its type argument, then calls initView, initListener and initData. */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view rebuild, but ViewModelProvider returns the same ViewModel while the
        // fragment lives, so its state survives when a pager drops a page's view and rebuilds it.
        viewModel = ViewModelProvider(this).get(viewModelClass(javaClass))
        viewModel.loading.observe(viewLifecycleOwner) { if (it) showLoading() else hideLoading() }
        initView(savedInstanceState)
        initListener()
        initData()
    }

    /** Pads the toolbar below a transparent status bar. */
    fun initToolbar(toolbar: View) = StatusBars.fitToolbar(requireActivity().window, toolbar)

    /** Dark status bar icons when [lightMode]. */
    fun setStatusBarLightMode(lightMode: Boolean) = StatusBars.setLightMode(requireActivity().window, lightMode)

    /** Called by a page when it becomes visible ([visible] true) or hidden; nothing by default. */
    open fun onVisible(visible: Boolean) {}

    /**
     * requireContext throws IllegalStateException if the dialog is first needed while the fragment
     * is detached.
     */
    private val loadingDialog by lazy { DialogFactory.createLoadingDialog(requireContext()) }

    fun showLoading() = loadingDialog.show()

    fun hideLoading() = loadingDialog.dismiss()
}
