/*
 * Collects a feedback type and text and submits them. initData fills the RadioGroup with one
 * button per type from the server and stores each type's dictValue in its button's tag. submit
 * reads the checked button's tag back, checks both inputs, and calls uploadFeedBack, closing the
 * screen on success.
 */
package com.welraria.bjfy.customer.ui.mine.feedback

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.welraria.bjfy.customer.base.BaseActivity
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R

/** Feedback: a business type from the server and the text, sent with the user's phone. */
class FeedBackActivity : BaseActivity<FeedBackViewModel>() {

    override fun getLayoutId() = R.layout.activity_feed_back

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSubmit).setOnClickListener { submit() }
    }

    override fun initData() {
        viewModel.feedBackBusinessType({ types ->
            val group = findViewById<RadioGroup>(R.id.rgType)
            // A null list adds no buttons, so submit will report that no type is chosen.
            types?.forEach { type ->
                group.addView(RadioButton(this).apply {
                    text = type.dictLabel
                    // The tag, not the label, is what submit later sends as businessType.
                    tag = type.dictValue
                })
            }
        }, { toast(it.message.toString()) })
    }

    private fun submit() {
        val group = findViewById<RadioGroup>(R.id.rgType)
        // With nothing checked, checkedRadioButtonId is -1, findViewById finds no view, and type
        // ends up null.
        val type = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as String?
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // Type is checked before content, so when both are missing only the type prompt shows.
        when {
            type == null -> toast("请选择反馈类型")
            content.isEmpty() -> toast("请输入反馈内容")
            else -> viewModel.uploadFeedBack(type, content, {
                toast("提交成功，感谢您的反馈")
                finish()
            }, { toast(it.message.toString()) })
        }
    }
}
