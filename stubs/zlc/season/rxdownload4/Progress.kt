/*
 * Stand-in for RxDownload4's Progress (zlc.season.rxdownload4, not served by Maven Central): bytes
 * downloaded so far out of the total (totalSize is -1 while the server gives no length).
 */
package zlc.season.rxdownload4

import java.util.Locale

class Progress(
    val downloadSize: Long = 0L,
    val totalSize: Long = -1L
) {
    /** 0.0..100.0; 0.0 while the total is unknown. */
    fun percent(): Double =
        if (totalSize <= 0L) 0.0 else (downloadSize * 100.0 / totalSize).coerceAtMost(100.0)

    /** percent() with two decimals and a "%" sign, e.g. "42.50%". */
    fun percentStr(): String = String.format(Locale.US, "%.2f%%", percent())

    override fun toString(): String = "Progress($downloadSize/$totalSize)"
}
