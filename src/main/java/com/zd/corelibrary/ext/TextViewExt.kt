/*
 * Helpers for TextView text and compound drawables: every text setter funnels into
 * TextViewExt.setText, and the keeping drawable setters into setDrawables, which changes only the
 * left or right slot.
 */
package com.zd.corelibrary.ext

import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Text setters for TextViews; a null text shows as empty. */
object TextViewExt {
    @JvmStatic
    fun setText(view: TextView, text: Any?) {
        // A CharSequence is set as it is, keeping any spans; other values use toString, so 5 shows
        // "5"; null shows "".
        view.text = text as? CharSequence ?: text?.toString() ?: ""
    }

    @JvmStatic
    fun setTextValue(view: TextView, text: Any?) = setText(view, text)

    @JvmStatic
    fun applyText(view: TextView, text: Any?) = setText(view, text)

    @JvmStatic
    fun setTextSafe(view: TextView, text: Any?) = setText(view, text)
}

fun TextView.showText(text: Any?) = TextViewExt.setText(this, text)

fun TextView.setTextValue(text: Any?) = TextViewExt.setText(this, text)

fun TextView.putText(text: Any?) = TextViewExt.setText(this, text)

fun TextView.bindText(text: Any?) = TextViewExt.setText(this, text)

fun TextView.setTextSt(text: Any?) = TextViewExt.setText(this, text)

fun TextView.setTextSafely(text: Any?) = TextViewExt.setText(this, text)

fun TextView.text(text: Any?) = TextViewExt.setText(this, text)

/** Sets the text and puts the cursor at its end. */
fun EditText.setInputText(text: CharSequence?) {
    setText(text ?: "")
    // Reads the text back after setting it, so the cursor lands at its end, at 0 for null.
    setSelection(this.text.length)
}

/** Sets the start and end drawables; 0 keeps the one there. */
private fun TextView.setDrawables(left: Int, right: Int) {
    // compoundDrawables is left, top, right, bottom; top and bottom are passed back unchanged, and
    // setCompoundDrawablesWithIntrinsicBounds resets every drawable's bounds to its intrinsic
    // size.
    val current = compoundDrawables
    val pick = { res: Int, kept: android.graphics.drawable.Drawable? ->
        if (res == KEEP) kept else ContextCompat.getDrawable(context, res) }
    setCompoundDrawablesWithIntrinsicBounds(pick(left, current[0]), current[1], pick(right, current[2]), current[3])
}

/**
 * 0 is never a valid resource id, so it can mean keep; these helpers thus cannot remove a side,
 * which clearDrawable and onlyDrawableLeft do.
 */
private const val KEEP = 0

/** The drawable at the text's start, the others kept. */
fun TextView.setDrawable(res: Int) = setDrawables(res, KEEP)

fun TextView.setTextDrawableLeft(res: Int) = setDrawables(res, KEEP)

/** The drawable at the text's start, and no other. */
fun TextView.onlyDrawableLeft(res: Int) = setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)

/** The drawable at the text's end, the others kept. */
fun TextView.setEndDrawable(res: Int) = setDrawables(KEEP, res)

fun TextView.setRightDrawable(res: Int) = setDrawables(KEEP, res)

fun TextView.clearDrawable() = setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
