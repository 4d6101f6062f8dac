package com.welraria.bjfy.customer.ui.mine

import com.welraria.bjfy.customer.base.BaseViewModel

/** The Mine tab reads the signed-in user from UserManager and asks the server for nothing. */
class MineViewModel : BaseViewModel()
