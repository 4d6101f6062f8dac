/*
 * Packs the chosen stations, times, goal and travel type into a signed RequestBaseBean and sends
 * it through ApiService.
 */
package com.welraria.bjfy.customer.ui.formulatebus.submit.submit

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils

class SubmitViewModel : BaseViewModel() {

    /**
     * 提交路线
     */
    fun submitRoute(
        originNo: String?,
        originName: String?,
        arriveNo: String?,
        arriveName: String?,
        arriveTime: String?,
        backTime: String?,
        goalDesc: String?,
        travelType: String?,
        onSuccess: (data: Any?) -> Unit
    ) {
        val bean = RequestBaseBean()
            .also {
                it.data.put("startStationName", originName)
                it.data.put("startStationNo", originNo)
                it.data.put("endStationName", arriveName)
                it.data.put("endStationNo", arriveNo)
                it.data.put("expectAchieveTime", arriveTime)
                it.data.put("expectReturnTime", backTime)
                it.data.put("goalDesc", goalDesc)
                it.data.put("travelType", travelType)
                // The sign is computed last, so SignUtils receives the bean with every data field
                // already set.
                it.sign = SignUtils.sign(it)
            }
        // onSuccess is passed straight to BaseViewModel.request, which decides when it runs.
        request({ ApiService.getInstance().submitRoute(bean) }, onSuccess)
    }

}
