/*
 * Makes Retrofit yield null for a body that declares zero length, and passes every other body to
 * the converter Retrofit would have chosen next.
 */
package com.welraria.bjfy.customer.net

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/** Turns an empty response body into null instead of handing it to the next converter. */
class NullOnEmptyConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val next = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        // An unknown length is reported as -1, not 0, so such a body still goes to next even if it
        // turns out to be empty.
        return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else next.convert(body) }
    }
}
