/*
 * Shows the customer's bought bus classes in a list and lets them open a running class's details.
 * initView attaches the adapter, sets the click handler and then calls reloadData, which asks the
 * view model for the list and switches a MultiStateView between content, empty and error. Row
 * styling and click handling both treat isShutDown "00" as the only open state, so any other
 * value, null included, greys the row and turns a click into a toast.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.bought

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.CustomizeMyBought
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.view.LayerLayout
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextValue

class BoughtLinesFragment : BaseFragment<BoughtLineViewModel>() {

    private val adapter by lazy { BoughtLinesAdapter() }

    inner class BoughtLinesAdapter :
        SimpleAdapter<CustomizeMyBought>(ArrayList(), com.zd.traveller.baiyin.R.layout.item_bus) {
        /**
         * Every visibility, colour and layer is set in both branches because RecyclerView reuses
         * row views, and a value left unset would carry over from the item bound before.
         */
        override fun bindItem(
            helper: SimpleAdapter.BaseViewHolder,
            item: CustomizeMyBought,
            position: Int
        ) {
            helper.containerView!!.findViewById<TextView>(R.id.itemBusStart).setTextValue(
                item.startStationName
            )
            helper.containerView!!.findViewById<TextView>(R.id.itemBusEnd).setTextValue(
                item.endStationName
            )
            // The price goes to NumberUtils.divide as a string with divisor "100", so a stored
            // 1250 is shown as the quotient of 1250 by 100.
            helper.containerView!!.findViewById<TextView>(R.id.itemBusMoney).setTextValue(
                NumberUtils.divide(item.price.toString(), "100")
            )
            helper.containerView!!.findViewById<TextView>(R.id.itemBusStartTime).setTextValue(
                item.classStartTime
            )
            helper.containerView!!.findViewById<TextView>(R.id.itemBusEndTime).setTextValue(
                item.classArriveTime
            )
            helper.containerView!!.findViewById<TextView>(R.id.itemBusNumber).setTextValue(
                item.classNo
            )
            // The discount tag shows only when the label is non-empty and the class is open
            // ("00"); a null label fails the == true check and hides it.
            helper.containerView!!.findViewById<TextView>(R.id.itemBusMessage).visibility =
                if ((item.discountLabel?.isNotEmpty() == true) && (item.isShutDown == "00")) {
                    View.VISIBLE
                } else View.GONE

            helper.containerView!!.findViewById<TextView>(R.id.itemBusMessage)
                .setTextValue(item.discountLabel)
            // An empty type name hides the badge, though its background, colour and text are still
            // applied from that same name.
            val typeName: String = StatusFormatter.getTripTypeName(item.lineSubType)
            helper.containerView!!.findViewById<TextView>(R.id.itemBusLineType).run {
                visibility = if (typeName.isNotEmpty()) View.VISIBLE else View.GONE
                setBackgroundResource(StatusFormatter.getTicketBackground(typeName))
                setTextColor(StatusFormatter.getTicketColor(typeName))
                setTextValue(typeName)
            }
            // Rows that are not "00" get a white wash with alpha 0xaa (170 of 255) laid over them,
            // while open rows pass null.
            helper.containerView!!.findViewById<LayerLayout>(R.id.itemLayout).setLayer(
                if (item.isShutDown != "00") Color.argb(0xaa, 0xff, 0xff, 0xff) else null
            )
            // The shut-down marker uses the inverse of the overlay's test, so the two always
            // appear together.
            helper.containerView!!.findViewById<View>(R.id.tv_shut_down).visibility = if (item.isShutDown == "00") View.GONE else View.VISIBLE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_bought_lines).run {
            adapter = this@BoughtLinesFragment.adapter
        }
        // A click on an open class starts ClassesDetailsActivity with the class number under
        // "bus_class_no", sending an empty string when classNo is null. Any other class only shows
        // the stopped-service toast, and a null item does nothing.
        adapter.setOnItemClickListener { position, item ->
            item?.run {
                if (this.isShutDown=="00") {
                    startActivity(
                        Intent(requireContext(), ClassesDetailsActivity::class.java).putExtra(
                            "bus_class_no",
                            item.classNo ?: ""
                        )
                    )
                } else {
                    // activity?.run skips the toast when the fragment is detached; if ToastUtils
                    // throws, a centred system toast built on the application context shows the
                    // same text.
                    activity?.run {
                        try {
                            ToastUtils.show("该班次已停运")
                        } catch (eToast: java.lang.Exception) {
                            // fall back to a system toast when the toast library fails
                            val toast = Toast.makeText(
                                applicationContext,
                                "该班次已停运",
                                Toast.LENGTH_SHORT
                            )
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                    }
                }
            }
        }
        reloadData()
    }

    /**
     * A null or empty result shows the empty state and leaves the adapter's old rows as they were,
     * while a non-empty list switches to content and replaces the data. A failure shows the error
     * state, points its retry button back at this method and toasts the error as code:message.
     */
    private fun reloadData() {
        viewModel.queryBoughtLines(
            { list ->
                if (list.isNullOrEmpty()) {
                    requireView().findViewById<MultiStateView>(R.id.msv_bought_lines)
                        .viewState = MultiStateView.ViewState.EMPTY
                } else {
                    requireView().findViewById<MultiStateView>(R.id.msv_bought_lines)
                        .viewState = MultiStateView.ViewState.CONTENT
                    adapter.setData(list)
                }
            },
            {
                requireView().findViewById<MultiStateView>(R.id.msv_bought_lines)
                    .viewState = MultiStateView.ViewState.ERROR
                requireView().findViewById<MultiStateView>(R.id.msv_bought_lines)
                    .getViewForState(MultiStateView.ViewState.ERROR)
                    ?.run {
                        // setOnClickListener replaces any earlier listener, so repeated failures
                        // do not stack retries.
                        findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)?.run {
                            setOnClickListener { reloadData() }
                        }
                    }
                activity?.run {
                    try {
                        ToastUtils.show("${it.code}:${it.message}")
                    } catch (eToast: java.lang.Exception) {
                        val toast = Toast.makeText(
                            applicationContext,
                            "${it.code}:${it.message}",
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                }
            }
        )
    }

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.fragment_the_bought_lines
}
