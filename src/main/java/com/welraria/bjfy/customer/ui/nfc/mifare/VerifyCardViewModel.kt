/*
 * Builds signed requests for the card-verification screen's backend calls. Each method fills a
 * RequestBaseBean with a sorted parameter map, signs it with SignUtils and sends it through the
 * matching ApiService call. The caller's success and failure callbacks go with that block to the
 * inherited request helper. The class has no fields, so no state carries over between calls and
 * the methods can be called in any order.
 */
package com.welraria.bjfy.customer.ui.nfc.mifare

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.net.bean.nfc.BaiduAccessToken
import com.welraria.bjfy.customer.net.bean.nfc.CodeBean
import com.welraria.bjfy.customer.net.bean.nfc.FaceTimeBean
import com.welraria.bjfy.customer.net.bean.nfc.MifareApplyBean
import com.welraria.bjfy.customer.net.bean.nfc.MifareCmdResultBean
import com.welraria.bjfy.customer.net.bean.nfc.OldManInfoBean
import com.welraria.bjfy.customer.net.bean.nfc.PayHtmlBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class VerifyCardViewModel : BaseViewModel() {

    /**
     * 提交Mifare卡指令执行结果，申请后续操作
     */
    fun applyMifare(
        taskIndex: Int,
        cardNo: String?,
        cmdListResult: List<MifareCmdResultBean>?,
        onSuccess: (MifareApplyBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        // The lambda runs the whole build-sign-send sequence. Request, from BaseViewModel,
        // receives it together with onSuccess and onFailed, which are typed to MifareApplyBean and
        // ApiException.
        request({
            RequestBaseBean().apply {
                // The sortedMapOf keys sort in String order, so entries iterate as cardNo,
                // cmdListResult, taskIndex whatever the insertion order. A null cardNo or
                // cmdListResult is stored as a null value under its key, not left out.
                data = sortedMapOf<String, Any?>().also {
                    it["taskIndex"] = taskIndex
                    it["cardNo"] = cardNo
                    it["cmdListResult"] = cmdListResult
                }
                // Signing is the last step inside apply, after data is assigned, so whatever
                // SignUtils reads from the bean already includes the filled map.
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().mifareApply(it) }
        }, onSuccess, onFailed)
    }

    /**
     * 查询支付页面
     */
    fun fetchPayHtml(
        onSuccess: (PayHtmlBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        request({
            RequestBaseBean().apply {
                // No data map is assigned here, so the bean is signed with data at its default,
                // unlike fetchCode, which sets an empty map.
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().payHtml(it) }
        }, onSuccess, onFailed)
    }

    /**
     * 查询百度access token
     */
    fun fetchBaiduToken(
        clientId: String,
        clientSecret: String,
        onSuccess: (BaiduAccessToken) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        request({
            RequestBaseBean().apply {
                // The credentials go into the signed body, and clientId before clientSecret is
                // also their sorted order.
                data = sortedMapOf<String, Any?>().also {
                    it["clientId"] = clientId
                    it["clientSecret"] = clientSecret
                }
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().baiduToken(it) }
        }, onSuccess, onFailed)
    }

    /**
     * 根据姓名和证件号查询核对码
     */
    fun fetchIdentityCode(
        identifyId: String?,
        userName: String?,
        onSuccess: (CodeBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        request({
            RequestBaseBean().apply {
                // userName is inserted first, but the sorted map orders identifyId before
                // userName.
                data = sortedMapOf<String, Any?>().also {
                    it["userName"] = userName
                    it["identifyId"] = identifyId
                }
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().identityCode(it) }
        }, onSuccess, onFailed)
    }

    /**
     * 查询老人信息
     */
    fun fetchOldManInfo(
        random: String?,
        onSuccess: (OldManInfoBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        request({
            RequestBaseBean().apply {
                data = sortedMapOf<String, Any?>().also {
                    // This is a single entry, and a null random is still stored under its key.
                    it["random"] = random
                }
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().oldManInfo(it) }
        }, onSuccess, onFailed)
    }

    /**
     * 按卡号查询刷脸信息
     */
    fun fetchFaceTime(
        cardNo: String?,
        onSuccess: (FaceTimeBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        request({
            RequestBaseBean().apply {
                data = sortedMapOf<String, Any?>().also {
                    it["cardNo"] = cardNo
                }
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().faceTime(it) }
        }, onSuccess, onFailed)
    }

    /**
     * 查询核对码
     */
    fun fetchCode(
        onSuccess: (CodeBean) -> Unit,
        onFailed: (ApiException) -> Unit,
    ) {
        request({
            RequestBaseBean().apply {
                // An explicitly empty sorted map means the signed bean carries a data map with
                // zero entries.
                data = sortedMapOf<String, Any?>()
                sign = SignUtils.sign(this)
            }.let { ApiService.getInstance().code(it) }
        }, onSuccess, onFailed)
    }
}
