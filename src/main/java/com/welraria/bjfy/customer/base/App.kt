/*
 * Starts the app-wide libraries when the process starts, and keeps the application as appContext
 * for code that has no Context of its own.
 */
package com.welraria.bjfy.customer.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import zlc.season.rxdownload4.RxDownload4

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        Utils.init(this)
        ToastUtils.init(this)
        MMKV.initialize(this)
        RxDownload4.init(this)
    }

    companion object {
        /**
         * lateinit means reading it before onCreate has run throws
         * UninitializedPropertyAccessException; private set keeps every write inside App.
         */
        lateinit var appContext: Context
            private set

        val context: Context get() = appContext

        fun context(): Context = appContext

        /** Starts the UMeng share SDK; called once the user has agreed to the privacy terms. */
        fun initUMeng() = UMConfigure.init(appContext, "", "official", UMConfigure.DEVICE_TYPE_PHONE, "")

        /** Starts the map and location SDKs; called once the user has agreed to the privacy terms. */
        fun initBaiDuMap() {}
    }
}
