/*
 * Short aliases for setting a click listener and an ImageView's image resource.
 */
package com.zd.corelibrary.ext

import android.view.View
import android.widget.ImageView

fun View.onClick(block: (View) -> Unit) = setOnClickListener(block)

fun View.clicks(block: (View) -> Unit) = setOnClickListener(block)

fun ImageView.icon(res: Int) = setImageResource(res)
