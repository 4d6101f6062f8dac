package com.welraria.bjfy.customer.net.bean

/**
 * A customised line request of the user (MySubmitFragment), as SubmitViewModel.submitRoute sends it;
 * id deletes it. goalDesc and travelType are the codes of SubmitFragment's options.
 */
data class MyLineCustomize(
    val id: String? = null,
    val startStationName: String? = null,
    val endStationName: String? = null,
    val expectAchieveTime: String? = null,
    val expectReturnTime: String? = null,
    val goalDesc: String? = null,
    val travelType: String? = null
)
