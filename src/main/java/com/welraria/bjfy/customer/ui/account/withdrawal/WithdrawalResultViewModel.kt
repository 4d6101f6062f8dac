package com.welraria.bjfy.customer.ui.account.withdrawal

import com.welraria.bjfy.customer.base.BaseViewModel

/** The result screen shows what WithdrawalActivity passed it and asks the server for nothing. */
class WithdrawalResultViewModel : BaseViewModel()
