/*
 * Loads one news item or notice by the id passed to start and shows its title, time and HTML body.
 * The notice flag picks the request and whether the source line is shown.
 */
package com.welraria.bjfy.customer.ui.information

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welraria.bjfy.customer.base.BaseActivity
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_information_info.*

/** A news item (extra "id" a newsId) or, with extra "notice", a notice (a noticeId) in full. */
class InformationInfoActivity : BaseActivity<InformationViewModel>() {
    companion object {
        fun start(context: Context, id: String?, notice: Boolean) {
            context.startActivity(
                Intent(context, InformationInfoActivity::class.java).putExtra("id", id).putExtra("notice", notice)
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_information_info

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(true)
        imgBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing id is sent as an empty string instead of stopping the screen.
        val id = intent.getStringExtra("id") ?: ""
        if (intent.getBooleanExtra("notice", false)) {
            tvTitle.setText(R.string.notice_detail)
            infomationSource.visibility = View.GONE
            viewModel.loadNoticeDetail(id, { parts ->
                val first = parts?.firstOrNull()
                // A notice comes as a list of parts: the first part gives the title and time, and
                // all contents are joined in order. An empty list leaves the title and time blank
                // and the page empty.
                show(first?.title, first?.publishTime, parts.orEmpty().joinToString("") { it.content.orEmpty() })
            }, { toast(it.message) })
        } else {
            viewModel.loadNewsDetail(id, {
                infomationSource.text = it?.source
                show(it?.title, it?.publishTime, it?.content)
            }, { toast(it.message) })
        }
    }

    private fun show(title: String?, time: String?, html: String?) {
        infomationTitle.text = title
        infomationTime.text = time
        // No base URL is given, and a null body loads as an empty page.
        infomationWebview.loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
    }
}
