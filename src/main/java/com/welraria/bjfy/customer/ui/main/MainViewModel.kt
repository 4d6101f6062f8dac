package com.welraria.bjfy.customer.ui.main

import com.welraria.bjfy.customer.base.BaseViewModel

class MainViewModel : BaseViewModel()
