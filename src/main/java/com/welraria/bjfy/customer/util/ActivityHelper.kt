/*
 * Requests coarse and fine location together through RxPermissions, whose single granted flag is
 * true only when both are granted. Success broadcasts the permission event. A refusal, or an error
 * in the stream, opens the app's page in system settings instead.
 */
package com.welraria.bjfy.customer.util

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.AppUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welraria.bjfy.customer.net.bean.UserUpdateEvent

/** Screens' shared steps. */
object ActivityHelper {
    /**
     * Asks for the location permission again: when granted, tells the app (UserUpdateEvent.PERMISSION,
     * as MainActivity does after its own request); when refused, opens the app's settings page.
     */
    fun requestLocation(activity: FragmentActivity) {
        RxPermissions(activity)
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe({ granted ->
                if (granted) UserUpdateEvent.sendEvent(UserUpdateEvent.PERMISSION)
                else AppUtils.launchAppDetailsSettings()
            }, { AppUtils.launchAppDetailsSettings() })
    }
}
