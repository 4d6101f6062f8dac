/*
 * Stand-in for RxDownload4's String.download()/String.file() (zlc.season.rxdownload4, not served by
 * Maven Central): downloads a URL with OkHttp into <dir>/rxdownload4/<last path segment>, emitting
 * Progress as bytes arrive. <dir> is the files dir of the context given to RxDownload4.init, else
 * java.io.tmpdir. RxDownload4.init is this stand-in's own addition.
 */
package zlc.season.rxdownload4

import android.content.Context
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object RxDownload4 {
    @Volatile
    private var baseDir: File? = null

    /** Stores downloads under context.filesDir/rxdownload4 instead of java.io.tmpdir/rxdownload4. */
    @JvmStatic
    fun init(context: Context) {
        baseDir = context.applicationContext.filesDir
    }

    internal fun dir(): File =
        File(baseDir ?: File(System.getProperty("java.io.tmpdir") ?: "."), "rxdownload4")

    internal val client: OkHttpClient by lazy { OkHttpClient() }
}

/** Where this URL's download is (or will be) stored. */
fun String.file(): File {
    val segment = toHttpUrlOrNull()?.pathSegments?.lastOrNull { it.isNotEmpty() }
    val name = segment ?: "download_" + Integer.toHexString(hashCode())
    return File(RxDownload4.dir(), name)
}

/** Downloads this URL into file(); emits Progress while bytes arrive, then completes. */
fun String.download(): Flowable<Progress> {
    val url = this
    return Flowable.create<Progress>({ emitter ->
        val target = url.file()
        // The .part file is written again from the first byte on every call, whereas RxDownload4
        // itself resumes an interrupted download with range requests.
        val partial = File(target.parentFile, target.name + ".part")
        val call = RxDownload4.client.newCall(Request.Builder().url(url).build())
        emitter.setCancellable { call.cancel() }
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code} ${response.message} for $url")
                }
                val body = response.body ?: throw IOException("Empty body for $url")
                val total = body.contentLength()
                target.parentFile?.mkdirs()
                var done = 0L
                var lastEmit = 0L
                emitter.onNext(Progress(0L, total))
                body.byteStream().use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (!emitter.isCancelled) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            val now = System.currentTimeMillis()
                            if (now - lastEmit >= 100L) {
                                lastEmit = now
                                emitter.onNext(Progress(done, total))
                            }
                        }
                    }
                }
                if (emitter.isCancelled) {
                    partial.delete()
                    return@use
                }
                if (total >= 0 && done != total) {
                    throw IOException("Got $done of $total bytes for $url")
                }
                if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                    throw IOException("Cannot move download to $target")
                }
                emitter.onNext(Progress(done, if (total >= 0) total else done))
                emitter.onComplete()
            }
        } catch (e: Exception) {
            partial.delete()
            if (!emitter.isCancelled) emitter.tryOnError(e)
        }
    }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
}
