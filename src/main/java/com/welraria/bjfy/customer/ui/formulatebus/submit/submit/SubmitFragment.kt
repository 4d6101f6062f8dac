/*
 * Collects a custom bus route request, made of two stations picked in ChoosePointActivity, an
 * arrival time, a return time, a trip goal and a travel type, and hands it to SubmitViewModel.
 * initView wires each field's TextView either to launching ChoosePointActivity or to a picker
 * dialog. Each choice updates a fragment field and that TextView. Station choices come back
 * through onActivityResult under one shared request code. submit checks the fields in a fixed
 * order and, once the request succeeds, has the host activity show the completion fragment.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.submit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.OptionsPickerView
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.CustomBusNearbyStation
import com.welraria.bjfy.customer.ui.formulatebus.submit.SubmitLineCustomizeActivity
import com.welraria.bjfy.customer.ui.formulatebus.submit.complete.SubmitCompleteFragment
import com.welraria.bjfy.customer.ui.formulatebus.submit.point.ChoosePointActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.zd.corelibrary.ext.toast

class SubmitFragment : BaseFragment<SubmitViewModel>() {

    companion object {
        /**
         * The picker lists these by display text, while goalDesc stores the chosen option's value
         * code.
         */
        val goalOptions: List<Option> =
            mutableListOf(
                Option("00", ""),
                Option("01", ""),
                Option("02", "周末固定出行"),
                Option("99", ""),
            )
        /**
         * The codes are not in sorted order; the fragment remembers the list position in
         * travelIndex and sends the value as travelType.
         */
        val travelOptions: List<Option> =
            mutableListOf(
                Option("00", ""),
                Option("01", ""),
                Option("04", ""),
                Option("06", ""),
                Option("02", ""),
                Option("03", ""),
                Option("99", "")
            )

        /**
         * Because toString returns display, the picker shows display text, and the time strings
         * built in initView use display too.
         */
        class Option constructor(val value: String, val display: String) {
            override fun toString() = display
        }
    }

    /**
     * Each list-backed field is paired with the index last picked, so reopening a picker starts on
     * the previous choice.
     */
    private var goalDesc: String? = null
    private var goalIndex: Int = 0
    private var travelType: String? = null
    private var travelIndex: Int = 0

    private var arriveTime: String? = null
    /**
     * Holds the hour and minute column positions, both starting at 0; they are updated only when a
     * time is chosen.
     */
    private var arriveIndexes: IntArray = intArrayOf(0, 0)
    private var backTime: String? = null
    private var backIndexes: IntArray = intArrayOf(0, 0)
    private var originStationNo: String? = null
    private var originStationName: String? = null
    private var arriveStationNo: String? = null
    private var arriveStationName: String? = null

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.fragment_submit
    }

    private fun submit() {
        // Checks run top to bottom and only the first failing one shows a toast. The same-station
        // check runs only after both station numbers are known to be non-empty.
        when {
            originStationNo.isNullOrEmpty() -> {
                context?.toast("请选择出发地位置公交站点")
            }
            arriveStationNo.isNullOrEmpty() -> {
                context?.toast("请选择到达地位置公交站点")
            }
            originStationNo == arriveStationNo -> {
                context?.toast("出发地和到达地不能为同一公交站点")
            }
            arriveTime.isNullOrEmpty() -> {
                context?.toast("请选择期望到达时间")
            }
            backTime.isNullOrEmpty() -> {
                context?.toast("请选择期望返程时间")
            }
            goalDesc.isNullOrEmpty() -> {
                context?.toast("请选择出行目的")
            }
            travelType.isNullOrEmpty() -> {
                context?.toast("请选择出行方式")
            }
            else -> {
                // The trailing lambda is the success callback; it swaps the host activity's
                // content to SubmitCompleteFragment.
                viewModel.submitRoute(
                    originNo = originStationNo,
                    originName = originStationName,
                    arriveNo = arriveStationNo,
                    arriveName = arriveStationName,
                    arriveTime = arriveTime,
                    backTime = backTime,
                    goalDesc = goalDesc,
                    travelType = travelType
                ) {
                    (activity as SubmitLineCustomizeActivity)
                        .showTitledFragment("", SubmitCompleteFragment())
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both station pickers use request code 1001, so the "action" extra is what tells an
        // origin result from an arrival result.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                val action = data.getStringExtra("action")
                // A missing station throws here, so it lands in the catch below and only a toast
                // is shown; no field changes.
                val station: CustomBusNearbyStation =
                    data.getParcelableExtra<CustomBusNearbyStation>("station") ?: throw NullPointerException()
                // An action other than "origin" or "arrive" leaves every field and view unchanged.
                if (action == "origin") {
                    originStationNo = station.stationNo
                    originStationName = station.stationName
                    requireView().findViewById<TextView>(R.id.tv_origin).text = station.stationName
                } else if (action == "arrive") {
                    arriveStationNo = station.stationNo
                    arriveStationName = station.stationName
                    requireView().findViewById<TextView>(R.id.tv_arrive).text = station.stationName
                }
            } catch (e: Exception) {
                activity?.let { context ->
                    try {
                        // If the ToastUtils call throws, the nested catch falls back to a system
                        // toast using the application context.
                        ToastUtils.show("")
                    } catch (e: Exception) {
                        // Fall back to a plain centered system toast
                        val toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                }

            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_origin)
            .setOnClickListener {
                val intent = Intent(requireContext(), ChoosePointActivity::class.java)
                    .putExtra("action", "origin")
                startActivityForResult(intent, 1001)
            }
        requireView().findViewById<TextView>(R.id.tv_arrive)
            .setOnClickListener {
                val intent = Intent(requireContext(), ChoosePointActivity::class.java)
                    .putExtra("action", "arrive")
                startActivityForResult(intent, 1001)
            }
        requireView().findViewById<TextView>(R.id.tv_arrive_time)
            .setOnClickListener {
                // Positional arguments map hours to options1 and minutes to options2, so a
                // two-column cyclic picker opens. For example, positions 8 and 5 give "08" + ":" +
                // "05" = "08:05", because toString yields the padded display.
                showPicker(hours, minutes, arriveIndexes[0], arriveIndexes[1]) { first, second ->
                    arriveTime = hours[first].toString() + ":" + (minutes[second].toString())
                    requireView()
                        .findViewById<TextView>(R.id.tv_arrive_time)
                        .text = arriveTime
                    arriveIndexes[0] = first
                    arriveIndexes[1] = second
                }
            }
        requireView().findViewById<TextView>(R.id.tv_back_time)
            .setOnClickListener {
                showPicker(hours, minutes, backIndexes[0], backIndexes[1]) { first, second ->
                    backTime = hours[first].toString() + ":" + (minutes[second].toString())
                    requireView()
                        .findViewById<TextView>(R.id.tv_back_time)
                        .text = backTime
                    backIndexes[0] = first
                    backIndexes[1] = second
                }
            }
        requireView().findViewById<TextView>(R.id.tv_goal)
            .setOnClickListener {
                // Passing no options2 gives a single non-cyclic column. The second callback index
                // is ignored.
                showPicker(goalOptions, index = goalIndex) { first, _ ->
                    requireView()
                        .findViewById<TextView>(R.id.tv_goal)
                        .text = goalOptions[first].display
                    // The stored value is the code, not the display text; submit only checks that
                    // it is non-empty.
                    goalDesc = goalOptions[first].value
                    goalIndex = first
                }
            }
        requireView().findViewById<TextView>(R.id.tv_travel)
            .setOnClickListener {
                showPicker(travelOptions, index = travelIndex) { first, _ ->
                    requireView().findViewById<TextView>(R.id.tv_travel).text =
                        travelOptions[first].display
                    travelType = travelOptions[first].value
                    travelIndex = first
                }
            }
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener { submit() }

    }

    /**
     * Shows a one-column picker, or a cyclic two-column one when [options2] is given;
     * [onSelected] receives the selected index of each column.
     */
    private fun showPicker(
        options1: List<Option>,
        options2: List<Option>? = null,
        index: Int = 0,
        downLevelInit: Int = 0,
        onSelected: (Int, Int) -> Unit
    ) {
        val builder = DialogFactory.createPickerBuilder(requireContext()) { option1Pos, option2Pos, _, _ ->
            onSelected(option1Pos, option2Pos)
        }
        // Single-column mode selects just index; downLevelInit is used only when a second column
        // exists.
        if (options2 == null) {
            builder.setCyclic(false, false, false)
            builder.setSelectOptions(index)
        } else {
            // The initial selection is set on the builder before build; the column data is
            // attached to the built view afterwards.
            builder.setCyclic(true, true, true)
            builder.setSelectOptions(index, downLevelInit)
            builder.setLabels("", "", "")
        }
        val picker: OptionsPickerView<Option> = builder.build()
        if (options2 != null) {
            // The columns are set with setNPicker rather than setPicker, so the minute column does
            // not depend on the hour; the null means there is no third column.
            picker.setNPicker(options1, options2, null)
        } else {
            picker.setPicker(options1)
        }
        picker.show()
    }

    /**
     * These property initializers run when the fragment is constructed, before initView can use
     * them. Values are unpadded and displays zero-padded, e.g. 7 gives value "7" and display "07".
     */
    private val hours: List<Option> =
        ArrayList<Option>().also { list ->
            for (i in 0..23) {
                list.add(Option(i.toString(), if (i < 10) "0$i" else i.toString()))
            }
        }

    private val minutes: List<Option> =
        ArrayList<Option>().also { list ->
            for (i in 0..59) {
                list.add(Option(i.toString(), if (i < 10) "0$i" else i.toString()))
            }
        }

}
