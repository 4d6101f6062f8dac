/*
 * Shows the privacy consent screen: a fixed list of four permission explanations, a statement
 * whose two document names are tappable spans, and decline and accept buttons. Declining ends the
 * whole process. Accepting first checks the checked state of tvAgreement; if it is unchecked, only
 * a toast appears. If it is checked, UMeng is set up, AMap is told that privacy was shown and
 * agreed, Baidu map is set up, and then GuideActivity opens and this screen finishes.
 */
package com.welraria.bjfy.customer.ui.guide

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.view.AgreementSpan
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_privacy.*
import kotlinx.android.synthetic.main.item_privacy.*

import java.util.HashMap
import kotlin.system.exitProcess

/**
 * 隐私页
 */
class PrivacyActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        transparentStatusBar(true)
    }

    override fun initData() {
        val agreementText = "用户协议"
        val privacyText = "隐私政策"
        // Span offsets are hard-coded, so they must be changed with this text: counting from 0,
        // 用户协议 sits at 33 to 36 (end 37) and 隐私政策 at 38 to 41 (end 42).
        val sspText = SpannableString("您可以在系统设置中关闭以上权限。请在使用白银公交前查看并同意完整的${agreementText}及${privacyText}。")
        //用户协议
        sspText.setSpan(AgreementSpan(agreementText, "02", this),
            33,37,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        //隐私政策
        sspText.setSpan(AgreementSpan(privacyText, "01", this),
            38,42,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvAgreement.text = sspText
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        button_privacyNo.setOnClickListener {
            // exitProcess stops the whole app process, not just this activity.
            exitProcess(0)
        }
        button_privacyButton.setOnClickListener {
            onAgreeClick(this,agreementText,privacyText,it)
        }
        // The adapter carries its own four fixed rows, so no data loading is needed.
        rv_privacy.adapter = PrivacyAdapter()
    }

    inner class PrivacyAdapter:SimpleAdapter<HashMap<String, Any>>(
        mutableListOf(
            hashMapOf(
                "icon" to R.drawable.icon_privacy_location,
                "title" to "定位及附近站点",
                "detail" to "将申请定位权限，在附近站点、路线规划、地图显示等功能中使用您的位置信息"
            ),
            hashMapOf(
                "icon" to R.drawable.icon_privacy_collect,
                "title" to "收藏线路及搜索历史",
                "detail" to "将申请存储权限，读取本地存储的收藏线路、搜索历史等数据"
            ),
            hashMapOf(
                "icon" to R.drawable.icon_privacy_scan,
                "title" to "拍照及选择照片",
                "detail" to "将申请相机及相册权限，以便在意见反馈功能中上传图片"
            ),
            hashMapOf(
                "icon" to R.drawable.icon_privacy_question,
                "title" to "问题诊断",
                "detail" to "将申请电话权限，获取设备信息，快速诊断问题"
            ),
        ),
        R.layout.item_privacy
    ) {
        /**
         * Map values are typed Any, so each is cast: icon to Int, title and detail to String; a
         * missing key gives null and the cast throws.
         */
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: HashMap<String, Any>, position: Int) {
            holder.iv_privacy_icon.setImageResource(data["icon"] as Int)
            holder.tv_privacy_title.text = data["title"] as String
            holder.tv_privacy_detail.text = data["detail"] as String
        }
    }

    /**
     * Reports consent to both the AMap map SDK and its search services.
     */
    private fun grantMapPrivacy(){
        // 高德隐私合规通知（两个都设置成true，）
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
    }

    private fun enterGuide(){
        startActivity(Intent(this@PrivacyActivity, GuideActivity::class.java))
        finish()
    }

    private fun onAgreeClick(activity: PrivacyActivity,agreementText:String,privacyText:String,v: View?) {
        // tvAgreement is both the link text and the consent checkbox; its checked state decides
        // which branch runs.
        if (!activity.tvAgreement.isChecked) {
            try {
                ToastUtils.show("请授权${agreementText}和${privacyText}")
            } catch (e: Exception) {
                // Fallback when ToastUtils throws: a short platform Toast with the same message,
                // centred on screen.
                Toast.makeText(
                    activity.applicationContext,
                    "请授权${agreementText}和${privacyText}", Toast.LENGTH_SHORT
                ).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
            }
        } else {
            // Third-party setup happens only here, after consent is checked, and before leaving
            // the screen.
            App.initUMeng()
            grantMapPrivacy()
            App.initBaiDuMap()
            // enterGuide also finishes this activity, so Back from the guide does not reopen the
            // consent screen.
            enterGuide()
        }
    }
}
