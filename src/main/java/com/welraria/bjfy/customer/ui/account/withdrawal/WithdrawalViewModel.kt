/*
 * Builds the withdrawal request body and passes BaseViewModel.request a lambda that fills, signs
 * and posts it. It also passes two callbacks that forward the result to the caller's onSuccess, or
 * the ApiException to onFailed.
 */
package com.welraria.bjfy.customer.ui.account.withdrawal

import com.blankj.utilcode.util.EncryptUtils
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

        request({
            val mapBean = RequestBaseBean()
            mapBean.data["code"] = code
            mapBean.data["payChannel"] = payChannel
            mapBean.data["amount"] = amount
            // type is always sent as 0 from here.
            mapBean.data["type"] = 0
            // The password is sent through EncryptUtils.encryptMD5ToString, not as typed.
            mapBean.data["passWord"] = EncryptUtils.encryptMD5ToString(passWord)
            // Signed only after every data field is set, so the signature is computed from the
            // complete bean.
            mapBean.sign = SignUtils.sign(mapBean)
            ApiService.getInstance().postWithdraw(mapBean)
        },
            {
                onSuccess(it)
            }
            , {
                onFailed(it)
            }
        )
    }
}
