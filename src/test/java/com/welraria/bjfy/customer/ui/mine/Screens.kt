/*
 * Shared Robolectric helpers for the UI tests: they walk a view tree, read TextView text by id,
 * lay out a RecyclerView so its rows exist, and act on the last dialog while it is showing. The
 * dialog helpers throw AssertionError when no dialog is showing, so a test fails at the step that
 * expected one.
 */
package com.welraria.bjfy.customer.ui.mine

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog

/** Every view under this one, itself included. */
fun View.tree(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

/**
 * tree() lists a parent before its children, so texts come in depth-first order.
 */
fun View.texts(): List<String> = tree().filterIsInstance<TextView>().map { it.text.toString() }

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The rows a list shows, laid out on a phone-sized screen. */
fun RecyclerView.rows(): List<View> {
    // The width is exactly 1080 and the height at most 20000, so every row of a short list is laid
    // out.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    // In an unscrolled list, child i is adapter position i, and the tests rely on that.
    return (0 until childCount).map { getChildAt(it) }
}

/** The dialog on top, while it shows. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Types [password] into the payment password dialog on top. */
fun typePassword(password: String) {
    val dialog = shownDialog() ?: throw AssertionError("no password dialog")
    // single() throws unless the dialog holds exactly one EditText.
    dialog.window!!.decorView.tree().filterIsInstance<EditText>().single().setText(password)
}

/** Taps the button labelled [label] in the dialog on top. */
fun tapDialogButton(label: String) {
    val dialog = shownDialog() ?: throw AssertionError("no dialog")
    dialog.window!!.decorView.tree().filterIsInstance<Button>().first { it.text.toString() == label }.performClick()
}

/** The latest toast's text, also from a toast drawn in its own view (utilcode's ToastUtils). */
fun latestToast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
    ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.texts()?.firstOrNull()
