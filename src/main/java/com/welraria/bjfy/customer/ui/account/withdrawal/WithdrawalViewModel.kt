package com.welraria.bjfy.customer.ui.account.withdrawal

import com.blankj.utilcode.util.i
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.WithdrawInfoBean
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class WithdrawalViewModel : BaseViewModel() {

    fun withdraw(
        code: String, payChannel: String, amount: Int, passWord: String,
        onSuccess: (WithdrawInfoBean?) -> Unit, onFailed: (ApiException) -> Unit
    ) {

        launch({
            val mapBean = RequestBaseBean()
            mapBean.data["code"] = code
            mapBean.data["payChannel"] = payChannel
            mapBean.data["amount"] = amount
            mapBean.data["type"] = 0
            // The password is sent through i.a, not as typed.
            mapBean.data["passWord"] = i.a(passWord)
            // The sign is computed from the bean, so every data entry must be set before this
            // call.
            mapBean.sign = SignUtils.sign(mapBean)
            ApiService.getInstance().postWithdraw(mapBean)
        },
            {
                // The result may be null, so callers must handle a missing WithdrawInfoBean.
                onSuccess(it)
            }
            , {
                onFailed(it)
            }
        )
    }
}
