package com.welraria.bjfy.customer.view

import com.flyco.tablayout.listener.CustomTabEntity

/** A text-only tab of a CommonTabLayout. */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0
}
