/*
 * Reads string extras from an Intent; both extension functions use getString, so they return ""
 * rather than null for a missing extra.
 */
package com.zd.corelibrary.ext

import android.content.Intent

/** String extras of an Intent. */
object IntentExt {
    /** The extra, or "" when it is absent. */
    @JvmStatic
    fun getString(intent: Intent, key: String): String = intent.getStringExtra(key) ?: ""

    /** The extra, or null when it is absent. */
    @JvmStatic
    fun getExtra(intent: Intent, key: String): String? = intent.getStringExtra(key)
}

fun Intent.stringExtra(key: String): String = IntentExt.getString(this, key)

fun Intent.extraString(key: String): String = IntentExt.getString(this, key)
