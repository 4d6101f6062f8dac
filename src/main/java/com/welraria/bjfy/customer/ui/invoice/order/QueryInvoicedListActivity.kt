/*
 * Lists completed, invoiceable orders of one order type and lets the user pick some of them to
 * invoice. The type comes from the launching intent and sets the intro text, the row layout and
 * which fields each row shows. On every resume the view model fetches the list, and the activity
 * clears all selections, gives the rows to the inner adapter and recomputes the summary. Row taps
 * and the select-all box change the selected flags held on the items, and the adapter then calls
 * back into updateSelection so that the count, total, box and next button stay in step. The next
 * button passes the picked orders to the invoice-making screen and closes this one.
 */
package com.welraria.bjfy.customer.ui.invoice.order

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.invoice.make.MakeInvoiceActivity
import com.welraria.bjfy.customer.util.RecyclerViewItemDecoration
import com.welraria.bjfy.customer.view.MultiStateView
import com.zd.corelibrary.base.SimpleAdapter

class QueryInvoicedListActivity : BaseActivity<QueryInvoicedListViewModel>() {
    /**
     * An absent extra becomes an empty string, which matches none of the type codes, so the intro
     * text is blank and rows use the common layout and binding.
     */
    private val orderType by lazy { intent.getStringExtra("order_type") ?: ""}

    /**
     * Lazy so the intent is read only once the activity has it; the type is fixed into the
     * adapter's layout choice when the adapter is created.
     */
    private val adapter by lazy { InvoiceOrderAdapter(orderType) }

    /**
     * Sum of the selected orders' amount values as they come; it is shown divided by 100 but sent
     * to the next screen undivided.
     */
    private var totalAmount = 0f
    private var selectedCount = 0
    /**
     * Rebuilt from the adapter on each updateSelection; this same list object is passed on as the
     * operating extra.
     */
    private val selectedOrders by lazy { ArrayList<QueryInvoiceList>() }

    companion object {
        const val ORDER_TYPE_COMMON = "02"
        const val ORDER_TYPE_CIRCLE_DEPOSIT = "05"
        const val ORDER_TYPE_CUSTOM_BUS = "06"
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_invoice_introduce).text = when (orderType) {
            ORDER_TYPE_COMMON -> {
                "常规公交\n可查询6个月内已完成的可开票订单"
            }
            ORDER_TYPE_CIRCLE_DEPOSIT -> {
                "贴卡充值\n可查询6个月内已完成的可开票订单"
            }
            ORDER_TYPE_CUSTOM_BUS -> {
                "定制公交\n可查询6个月内已完成的可开票订单"
            }
            else -> {""}
        }
    }

    /**
     * Reloading here fetches again after the user returns from another screen, and each reload
     * clears every selection.
     */
    override fun onResume() {
        super.onResume()
        loadOrders()
    }

    /**
     * Recomputes all figures from the adapter's selected flags rather than adjusting them per tap,
     * so every change path only needs to call this. Example: amounts 150 and 250 give
     * selectedCount 2, totalAmount 400 and the text 2个订单，共4.00元.
     */
    private fun updateSelection() {
        totalAmount = 0f
        selectedCount = 0
        selectedOrders.clear()
        selectedOrders.addAll(adapter.getSelectedData())
        selectedOrders.forEach {
            selectedCount++
            totalAmount += (it.amount?.toFloat() ?: 0f)
        }
        findViewById<TextView>(R.id.tv_trip_amount).text = String.format("%d个订单，共%.2f元", selectedCount, totalAmount/100)
        // An empty list leaves the box unchecked, because the count must be above zero as well as
        // equal to the row count.
        findViewById<CheckBox>(R.id.cb_trip_selected).isChecked = selectedCount == adapter.itemCount && selectedCount > 0
        findViewById<TextView>(R.id.btn_next).isEnabled = selectedOrders.isNotEmpty()
    }

    private fun loadOrders() {
        viewModel.loadInvoicedList(orderType, {
            val multiStateView = findViewById<MultiStateView>(R.id.msv_invoice_order)
            // A null result is not treated as empty and goes to the content branch.
            if (it?.isEmpty() == true) {
                multiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                multiStateView.viewState = MultiStateView.ViewState.CONTENT
                // Flags are cleared before the list reaches the adapter, so a fresh load starts
                // with nothing picked.
                it?.forEach { item -> item.selected = false }
                adapter.setData(it)
                updateSelection()
            }
        }, {
            val multiStateView = findViewById<MultiStateView>(R.id.msv_invoice_order)
            multiStateView.viewState = MultiStateView.ViewState.ERROR
            // The retry button is looked up in the error layout each time, and its listener
            // repeats the whole load.
            multiStateView.getViewForState(MultiStateView.ViewState.ERROR)?.findViewById<Button>(com.zd.traveller.baiyin.R.id.retry)
                ?.setOnClickListener {
                    loadOrders()
                }
            // If ToastUtils throws, the message is shown as a platform toast centred on the
            // screen.
            try {
                ToastUtils.show(it.message ?: "")
            } catch (e: Exception) {
                Toast.makeText(applicationContext, it.message ?: "", Toast.LENGTH_SHORT).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_operating).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_operating).addItemDecoration(RecyclerViewItemDecoration())
        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            startActivity(
                Intent(this, MakeInvoiceActivity::class.java)
                    .putExtra("total", totalAmount)
                    .putExtra("operating", selectedOrders)
                    .putExtra("order_type", orderType)
            )
            // Closing this list means going back from the invoice screen does not return here.
            finish()
        }

        // Every selection change made inside the adapter ends up here, which keeps the summary bar
        // current.
        adapter.onSelectionChanged = {
            updateSelection()
        }
        // Only a tap on the box selects or clears every row: updateSelection also sets it in code.
        findViewById<CheckBox>(R.id.cb_trip_selected).setOnClickListener { cb ->
            if ((cb as CheckBox).isChecked) {
                adapter.selectAll()
            } else {
                adapter.deselectAll()
            }
        }
    }

    /**
     * Shows one order per row and keeps the selection flag on the item itself; the circle-deposit
     * type gets its own row layout, and every other type shares the common one.
     */
    inner class InvoiceOrderAdapter(private val orderType: String):
        SimpleAdapter<QueryInvoiceList>(ArrayList(), if (orderType == ORDER_TYPE_CIRCLE_DEPOSIT) com.zd.traveller.baiyin.R.layout.item_invoice_order_circle_deposit else com.zd.traveller.baiyin.R.layout.item_invoice_order) {

        private var lastClickTime: Long = 0

        var onSelectionChanged: (() -> Unit) = {}

        init {
            // taps within 500 ms of the last handled one are ignored
            setOnItemClickListener { position, t ->
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    lastClickTime = System.currentTimeMillis()
                    // A position with no backing item is ignored.
                    val item = data?.get(position) ?: return@setOnItemClickListener
                    item.selected = !item.selected
                    // The activity recomputes its totals before the row is redrawn; both read the
                    // flag that was just toggled.
                    onSelectionChanged()
                    notifyItemChanged(position)
                }
            }
        }

        /**
         * Marks every row and redraws the whole list; with no data, only the callback and the
         * redraw run.
         */
        fun selectAll() {
            data?.forEach {
                it.selected = true
            }
            onSelectionChanged()
            notifyDataSetChanged()
        }

        fun deselectAll() {
            data?.forEach {
                it.selected = false
            }
            onSelectionChanged()
            notifyDataSetChanged()
        }

        /**
         * Returns a new list in display order; later flag changes do not alter which items it
         * holds, though the items themselves are shared with the adapter.
         */
        fun getSelectedData(): List<QueryInvoiceList> {
            val selectedData = ArrayList<QueryInvoiceList>()
            data?.forEach {
                if (it.selected) {
                    selectedData.add(it)
                }
            }
            return selectedData
        }

        /**
         * Custom-bus and common rows fill the same view ids in different ways; any unknown type is
         * bound as a common order.
         */
        override fun bindItem(holder: BaseViewHolder, data: QueryInvoiceList, position: Int) {
            if (orderType == ORDER_TYPE_CIRCLE_DEPOSIT) {
                bindCircleDepositItem(holder, data)
            } else if (orderType == ORDER_TYPE_CUSTOM_BUS) {
                bindCustomBusItem(holder, data)
            } else {
                bindOrderItem(holder, data)
            }
        }

        private fun bindCustomBusItem(holder: BaseViewHolder, orderItem: QueryInvoiceList) {
            holder.itemView.findViewById<TextView>(R.id.tv_order_create_time).text = orderItem.orderTime
            // Missing stations show as --.
            holder.itemView.findViewById<TextView>(R.id.tv_order_start).text = orderItem.getInStatiName?:"--"
            holder.itemView.findViewById<TextView>(R.id.tv_order_end).text = orderItem.getOutStatiName ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_order_cost).text = StatusFormatter.formatYuan(orderItem.amount)
            // The number slot shows the class number here, whereas common orders show the line
            // name in it.
            holder.itemView.findViewById<TextView>(R.id.tv_order_no).text = orderItem.classNo
            val image = holder.itemView.findViewById<ImageView>(R.id.iv_order_selected_status)
            if (orderItem.selected) {
                image.setImageResource(com.zd.traveller.baiyin.R.drawable.icon_operating_selected)
            } else {
                image.setImageResource(com.zd.traveller.baiyin.R.drawable.icon_operating_normal)
            }
        }

        private fun bindCircleDepositItem(holder: BaseViewHolder, orderItem: QueryInvoiceList) {
            holder.itemView.findViewById<TextView>(R.id.tv_circle_create_time).text = orderItem.orderTime
            holder.itemView.findViewById<TextView>(R.id.tv_circle_card_no).text = orderItem.cardNo
            // The deposit slot shows orderAmount and the cost slot shows amount, each passed
            // through the yuan formatter.
            holder.itemView.findViewById<TextView>(R.id.tv_circle_deposit).text = StatusFormatter.formatYuan(orderItem.orderAmount)
            holder.itemView.findViewById<TextView>(R.id.tv_circle_cost).text = StatusFormatter.formatYuan(orderItem.amount)
            val image = holder.itemView.findViewById<ImageView>(R.id.iv_circle_selected_status)
            if (orderItem.selected) {
                image.setImageResource(com.zd.traveller.baiyin.R.drawable.icon_operating_selected)
            } else {
                image.setImageResource(com.zd.traveller.baiyin.R.drawable.icon_operating_normal)
            }
        }

        private fun bindOrderItem(holder: BaseViewHolder, orderItem: QueryInvoiceList) {
            holder.itemView.findViewById<TextView>(R.id.tv_order_create_time).text = orderItem.orderTime
            holder.itemView.findViewById<TextView>(R.id.tv_order_start).text = orderItem.getInStatiName?:"--"
            // the end station is hidden when the order has none
            holder.itemView.findViewById<View>(R.id.tv_order_end).visibility = if (orderItem.getOutStatiName.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_order_end).text = orderItem.getOutStatiName
            holder.itemView.findViewById<TextView>(R.id.tv_order_cost).text = StatusFormatter.formatYuan(orderItem.amount)
            // Common orders put the line name in the slot where custom-bus orders show the class
            // number.
            holder.itemView.findViewById<TextView>(R.id.tv_order_no).text = orderItem.getInLineName
            val image = holder.itemView.findViewById<ImageView>(R.id.iv_order_selected_status)
            if (orderItem.selected) {
                image.setImageResource(com.zd.traveller.baiyin.R.drawable.icon_operating_selected)
            } else {
                image.setImageResource(com.zd.traveller.baiyin.R.drawable.icon_operating_normal)
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_invoice_order_list
    }
}
