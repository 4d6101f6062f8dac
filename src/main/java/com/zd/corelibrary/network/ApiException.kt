/*
 * An exception with a numeric code; the ErrorType constructor copies its code and message.
 */
package com.zd.corelibrary.network

/** A failed request: the server's failing [code] and message, or a local [ErrorType]. */
class ApiException(val code: Int, message: String?) : Exception(message) {
    constructor(type: ErrorType) : this(type.code, type.message)
}
