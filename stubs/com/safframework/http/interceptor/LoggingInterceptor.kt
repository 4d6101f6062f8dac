/*
 * Stand-in for saf-logginginterceptor's LoggingInterceptor (com.safframework.http.interceptor, not
 * served by Maven Central): an OkHttp interceptor that writes the request and/or the response
 * (line, headers, text body) to android.util.Log when loggable.
 */
package com.safframework.http.interceptor

import android.util.Log
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!builder.loggable) {
            return chain.proceed(request)
        }
        if (builder.logRequest) {
            log(builder.requestTag, requestLines(request))
        }
        val start = System.nanoTime()
        val response = chain.proceed(request)
        if (builder.logResponse) {
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
            log(builder.responseTag, responseLines(response, tookMs))
        }
        return response
    }

    private fun requestLines(request: Request): List<String> {
        val lines = mutableListOf("Request: ${request.method} ${request.url}")
        addHeaders(lines, request.headers)
        val body = request.body
        if (body != null) {
            val contentType = body.contentType()
            if (isText(contentType) && !body.isOneShot() && body.contentLength() in 0..MAX_BODY) {
                val buffer = Buffer()
                body.writeTo(buffer)
                lines += "Body:"
                lines += buffer.readString(charsetOf(contentType)).lines()
            } else {
                lines += "Body: (${body.contentLength()} bytes, ${contentType ?: "unknown type"})"
            }
        }
        return lines
    }

    private fun responseLines(response: Response, tookMs: Long): List<String> {
        val lines = mutableListOf(
            "Response: ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)"
        )
        addHeaders(lines, response.headers)
        val body = response.body
        if (body != null) {
            val contentType = body.contentType()
            if (isText(contentType)) {
                lines += "Body:"
                lines += response.peekBody(MAX_BODY).string().lines()
            } else {
                lines += "Body: (${body.contentLength()} bytes, ${contentType ?: "unknown type"})"
            }
        }
        return lines
    }

    private fun addHeaders(lines: MutableList<String>, headers: Headers) {
        for (i in 0 until headers.size) {
            lines += "${headers.name(i)}: ${headers.value(i)}"
        }
    }

    private fun isText(type: MediaType?): Boolean {
        if (type == null) return false
        val subtype = type.subtype.lowercase()
        return type.type == "text" || subtype.contains("json") || subtype.contains("xml") ||
            subtype.contains("html") || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain")
    }

    private fun charsetOf(type: MediaType?): Charset = type?.charset(Charsets.UTF_8) ?: Charsets.UTF_8

    private fun log(tag: String, lines: List<String>) {
        val prefix = if (builder.hideVerticalLine) "" else "║ "
        for (line in lines) {
            Log.i(tag, prefix + line)
        }
    }

    class Builder {
        internal var loggable = false
        internal var logRequest = false
        internal var logResponse = false
        internal var hideVerticalLine = false
        internal var requestTag = DEFAULT_TAG
        internal var responseTag = DEFAULT_TAG

        fun loggable(loggable: Boolean): Builder = apply { this.loggable = loggable }

        /** Logs requests. */
        fun request(): Builder = apply { logRequest = true }

        /** Logs responses. */
        fun response(): Builder = apply { logResponse = true }

        /** Leaves the "║ " margin off every line. */
        fun hideVerticalLine(): Builder = apply { hideVerticalLine = true }

        fun requestTag(tag: String): Builder = apply { requestTag = tag }

        fun responseTag(tag: String): Builder = apply { responseTag = tag }

        fun build(): LoggingInterceptor = LoggingInterceptor(this)
    }

    private companion object {
        const val DEFAULT_TAG = "LoggingInterceptor"
        const val MAX_BODY = 64L * 1024
    }
}
