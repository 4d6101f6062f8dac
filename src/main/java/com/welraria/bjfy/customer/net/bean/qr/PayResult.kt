/*
 * Reads resultStatus and result out of the Alipay result map into read-only properties.
 */
package com.welraria.bjfy.customer.net.bean.qr

/**
 * The Alipay SDK pay result, built from the map that PayTask.payV2 returns. resultStatus "9000"
 * means paid.
 */
class PayResult(rawResult: Map<String?, String?>?) {

    var resultStatus: String? = null
        private set
    var result: String? = null
        private set

    init {
        // A null map leaves both values null, and any other key is dropped.
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
            }
        }
    }

    /**
     * The braces are literal text, as in resultStatus={9000};result={...}.
     */
    override fun toString(): String = "resultStatus={$resultStatus};result={$result}"
}
