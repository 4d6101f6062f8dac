/*
 * Wraps a server answer; isSuccess only compares code with SUCCESS, so the default code 0 is a
 * failure.
 */
package com.zd.corelibrary.base

/** The server's answer envelope: [code] 200 is success, then [data] holds the payload; else [msg] says why. */
class BaseBean<T>(var code: Int = 0, var msg: String? = null, var data: T? = null) {
    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
