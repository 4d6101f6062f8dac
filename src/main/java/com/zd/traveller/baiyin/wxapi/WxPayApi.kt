/*
 * Passes authorization codes from WXEntryActivity to subscribers.
 */
package com.zd.traveller.baiyin.wxapi

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** WeChat's answers to the app's requests, as WXEntryActivity receives them. */
object WxPayApi {
    /**
     * PublishSubject replays nothing: a code sent before authCode is subscribed is lost; take(1)
     * completes after one code.
     */
    private val authCodes = PublishSubject.create<String>()

    /** The code of the next authorization the user grants in WeChat (SendAuth). */
    fun authCode(): Observable<String> = authCodes.take(1)

    fun onAuthCode(code: String) = authCodes.onNext(code)
}
