/*
 * Builds a shared Retrofit instance over an OkHttp client that caches responses on disk, falls
 * back to the cache when offline, adds common headers and logs traffic. Constructing ApiClient,
 * normally through the lazy Holder instance, assigns the companion's retrofit, so that field must
 * not be read before instance is first touched. Network responses are rewritten to the request's
 * own Cache-Control, which fills the disk cache that the offline path later reads.
 */
package com.welraria.bjfy.customer.net

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.safframework.http.interceptor.LoggingInterceptor
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.net.common.ServerUrls
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class ApiClient {

    init {
        // Retrofit tries converter factories in the order they are added, so
        // NullOnEmptyConverterFactory gets the first chance at each body before Gson.
        retrofit = Retrofit.Builder()
            .client(createOkHttpClient())
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(ServerUrls.BASE_URL)
            .build()
    }

    /**
     * The JVM initialises Holder only on first access to instance, so Holder.instance, with its
     * client and disk cache, is created lazily and only once.
     */
    private object Holder {
        val instance = ApiClient()
    }

    companion object {
        lateinit var retrofit: Retrofit

        val instance: ApiClient
            get() = Holder.instance

        private fun rewriteResponseCache(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val cacheControl = request.header("Cache-Control")
            return if (NetworkUtils.isConnected() && cacheControl != null) {
                chain.proceed(request).newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                    .build()
            } else {
                chain.proceed(request)
            }
        }

        private fun forceOfflineCache(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val cacheControl = request.header("Cache-Control")
            // When `NetworkUtils.isConnected()` is false and the request has Cache-Control, the request is
            // switched to FORCE_CACHE.
            return if (!NetworkUtils.isConnected() && cacheControl != null) {
                request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
                LogUtils.e(
                    "tag",
                    "无网络设置_common"
                )
                // If there is no cached copy, OkHttp answers a FORCE_CACHE request with a 504
                // rather than going to the network.
                chain.proceed(request).newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=3600")
                    .removeHeader("Pragma")
                    .build()
            } else {
                chain.proceed(request)
            }
        }

        private fun addCommonHeaders(chain: Interceptor.Chain): Response {
            // header() replaces any value the caller already set for mode or version, and the
            // method and body are copied unchanged.
            val request = chain.request().newBuilder()
                .header("mode", "android")
                .header("version", "1.0.0")
                .method(chain.request().method, chain.request().body)
                .build()
            return chain.proceed(request)
        }
    }

    /**
     * 创建OkHttpClient
     */
    fun createOkHttpClient(): OkHttpClient {
        val okHttpBuilder = OkHttpClient.Builder()
        okHttpBuilder.connectTimeout(3L, TimeUnit.SECONDS)
        // The store the offline interceptor's FORCE_CACHE reads and the cache interceptor's responses fill.
        okHttpBuilder.cache(Cache(File(App.context.cacheDir, "http"), 10L * 1024 * 1024))
        // Application interceptors run in the order they are added, so the offline switch happens
        // before the headers are added, and the logger sees the final request.
        okHttpBuilder.addInterceptor(getOfflineInterceptor())
        okHttpBuilder.addNetworkInterceptor(getCacheInterceptor())
        okHttpBuilder.addInterceptor(getHeaderInterceptor())
        okHttpBuilder.addInterceptor(createLogInterceptor())
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS)
        okHttpBuilder.writeTimeout(20, TimeUnit.SECONDS)
        // At most 8 idle connections are kept, and each is evicted after 15 idle seconds.
        okHttpBuilder.connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
        return okHttpBuilder.build()
    }

    /**
     * 网络日志拦截器
     */
    fun createLogInterceptor(): LoggingInterceptor {
        val builder = LoggingInterceptor.Builder()
        builder.loggable(true)
        builder.request()

        builder.hideVerticalLine()

        builder.requestTag("BaiYinHttp")

        builder.response()

        builder.responseTag("BaiYinHttp")
        return builder.build()
    }

    fun getHeaderInterceptor(): Interceptor {
        return Interceptor { chain -> addCommonHeaders(chain) }
    }

    fun getCacheInterceptor(): Interceptor {
        return Interceptor { chain -> rewriteResponseCache(chain) }
    }

    fun getOfflineInterceptor(): Interceptor {
        return Interceptor { chain -> forceOfflineCache(chain) }
    }

    /**
     * 创建Api Service
     */
    fun <T> createService(service: Class<T>?): T {
        return retrofit.create(service!!) ?: throw RuntimeException("Api service is null!")
    }
}
