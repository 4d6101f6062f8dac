/*
 * Lists the presale custom-bus lines by asking BusHomeViewModel for type "1" once, in initData,
 * and shows an empty label when there are none. A tapped row opens ClassesDetailsActivity with
 * that line's classNo under "bus_class_no". LinesAdapter binds one line per row and converts its
 * fen price string to yuan.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.line

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.QueryLineBean
import com.welraria.bjfy.customer.ui.formulatebus.BusHomeViewModel
import com.welraria.bjfy.customer.ui.formulatebus.classes.ClassesDetailsActivity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setTextValue
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** 即将开线: the presale lines (type "1"); a tap opens the class. */
class TheLinesFragment : BaseFragment<BusHomeViewModel>() {
    private val adapter = LinesAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_the_lines

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_the_lines).adapter = adapter
        // A null line still opens the screen, with a null class number.
        adapter.setOnItemClickListener { _, line ->
            startActivity(Intent(requireContext(), ClassesDetailsActivity::class.java).putExtra("bus_class_no", line?.classNo))
        }
    }

    override fun initData() {
        // Errors toast through context?, so nothing shows once the fragment is detached; the
        // completion callback does nothing here.
        viewModel.getLines("1", { lines ->
            adapter.setData(lines)
            // Shown for a null answer as well as an empty one.
            requireView().findViewById<View>(R.id.tv_the_lines_empty).visibility =
                if (lines.isNullOrEmpty()) View.VISIBLE else View.GONE
        }, { context?.toast(it.message) }, {})
    }

    class LinesAdapter : SimpleAdapter<QueryLineBean>(null, R.layout.item_bus) {
        override fun bindItem(holder: BaseViewHolder, data: QueryLineBean, position: Int) {
            // bindItem requires containerView to be set and throws otherwise.
            val view = holder.containerView!!
            view.findViewById<TextView>(R.id.itemBusStart).setTextValue(data.startStationName)
            view.findViewById<TextView>(R.id.itemBusEnd).setTextValue(data.endStationName)
            // The price string must be whole fen: "1500" shows 15.0. A null or non-integer string
            // such as "12.5" falls back to 0 and shows 0.0.
            view.findViewById<TextView>(R.id.itemBusMoney).setTextValue((data.price?.toIntOrNull() ?: 0) / 100.0)
            view.findViewById<TextView>(R.id.itemBusStartTime).setTextValue(data.classStartTime)
            view.findViewById<TextView>(R.id.itemBusEndTime).setTextValue(data.classArriveTime)
            view.findViewById<TextView>(R.id.itemBusNumber).setTextValue(data.classNo)
            view.findViewById<TextView>(R.id.itemBusMessage).apply {
                // The discount label hides when it is null or empty, and shows otherwise.
                visibility = if (data.discountLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
                setTextValue(data.discountLabel)
            }
        }
    }
}
