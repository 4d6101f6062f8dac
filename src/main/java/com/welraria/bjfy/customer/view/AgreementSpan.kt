package com.welraria.bjfy.customer.view

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.zd.traveller.baiyin.R

/** A link in a sentence: tapping [text] opens the agreement of [type] in AgreementActivity. */
class AgreementSpan(val text: String, private val type: String, private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) = AgreementActivity.start(activity, type)

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(activity, R.color.base_green)
        ds.isUnderlineText = false
    }
}
