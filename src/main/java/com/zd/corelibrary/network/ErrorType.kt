/*
 * Local failures, each with a fixed code and message.
 */
package com.zd.corelibrary.network

/** Failures that happen on this side of the network, with the code and message they carry. */
enum class ErrorType(val code: Int, val message: String) {
    NETWORD_ERROR(-1, "网络异常，请稍后重试")
}
