/*
 * Keeps the signed-in user in memory and saves it as AES-encrypted JSON under "user_json" in the
 * default MMKV store. The init block loads and decrypts it once, on first access to the object.
 * Each update method changes fields on the in-memory bean and then re-saves the whole object
 * through saveUser. clearUser removes the saved user and a related QR list.
 */
package com.welraria.bjfy.customer.util

import com.blankj.utilcode.util.GsonUtils
import com.scottyab.aescrypt.AESCrypt
import com.google.gson.Gson
import com.welraria.bjfy.customer.net.bean.UserBean
import com.tencent.mmkv.MMKV
import java.security.GeneralSecurityException

object UserManager {

    var currentUser: UserBean? = null

    /**
     * A missing entry, a failed decryption or unparseable JSON all leave currentUser null. Gson
     * gives null for null input, and the catch handles the rest.
     */
    init {
        @Suppress("TooGenericExceptionCaught")
        currentUser = try {
            val json = MMKV.defaultMMKV().decodeString("user_json", "")
            val decrypted = decrypt(json)
            Gson().fromJson(decrypted, UserBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveUser(user: UserBean?) {
        currentUser = user
        val userJsonStr = GsonUtils.toJson(user)
        val encrypted = encrypt(userJsonStr)
        MMKV.defaultMMKV().encode("user_json", encrypted)
    }

    /**
     * Returns null on GeneralSecurityException instead of throwing. Other exceptions pass through
     * to the caller.
     */
    private fun encrypt(data: String): String? {
        @Suppress("TooGenericExceptionCaught")
        try {
            return AESCrypt.encrypt("", data)
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * A null result here makes fromJson return null, which the init block stores as no user.
     */
    private fun decrypt(data: String?): String? {
        @Suppress("TooGenericExceptionCaught")
        try {
            return AESCrypt.decrypt("", data)
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()
            return null
        }
    }

    fun updatePhone(phone: String) {
        // With no current user, the safe call changes nothing, but saveUser still runs.
        currentUser?.phone = phone
        saveUser(currentUser)
    }

    fun updateRealName(realNameStatus: Int, userName: String, certNo: String) {
        currentUser?.realNameStatus = realNameStatus
        currentUser?.userName = userName
        currentUser?.certNo = certNo
        saveUser(currentUser)
    }

    fun updateOpenAccount(oPenAccount: Int) {
        currentUser?.oPenAccount = oPenAccount
        saveUser(currentUser)
    }

    fun updatePayAccount(
        payChannelId: String?,
        bankCode: String?,
        iconUrl: String?,
        bankName: String?,
        phoneNum: String?,
    ) {
        currentUser?.payChannelId = payChannelId
        currentUser?.bankCode = bankCode
        currentUser?.iconUrl = iconUrl
        currentUser?.bankName = bankName
        currentUser?.phoneNum = phoneNum
        saveUser(currentUser)
    }

    fun updateOpenQrcode(openQrcode: Int) {
        currentUser?.openQrcode = openQrcode
        saveUser(currentUser)
    }

    /**
     * Also deletes "custom_qr_list", so the next user does not inherit the previous user's stored
     * list.
     */
    fun clearUser() {
        currentUser = null
        MMKV.defaultMMKV().removeValueForKey("user_json")
        MMKV.defaultMMKV().removeValueForKey("custom_qr_list")
    }
}
