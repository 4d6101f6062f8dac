package com.welraria.bjfy.customer.net.bean

/**
 * An entry of the plan history (HistoryList.planHistory). No code reads its fields yet.
 */
class History
