package com.welraria.bjfy.customer.ui.plan

import com.welraria.bjfy.customer.base.BaseViewModel

/** MapSelectActivity searches through AMap's PoiSearch and sends nothing to the server. */
class MapSelectViewModel : BaseViewModel()
