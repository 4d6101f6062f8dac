/*
 * A real-name verification screen that collects a name and a certificate number, checks them
 * locally, and sends them through RealNameViewModel. On success it stores the values with
 * UserManager and routes on the "name_type" extra. The certificate type comes from a picker that
 * reads two parallel lists by index. Every time initData runs it first shows a hint dialog whose
 * default action closes the screen.
 */
package com.welraria.bjfy.customer.ui.qr.realname

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.view.bamtoast.BamToast
import java.util.regex.Pattern

/**
 * @desc 实名认证页
 */
class RealNameActivity : BaseActivity<RealNameViewModel>() {
    /**
     * An absent extra becomes "", which makes a successful submit simply finish the screen.
     */
    private val nameType: String by lazy {
        intent.getStringExtra("name_type") ?: ""
    }

    /**
     * Starts as "01", the first entry of certificateDataID, so a submit without opening the picker
     * sends that type.
     */
    var certificateType: String = "01"
    /**
     * Parallel to certificateDataID: picker index i shows certificateNames[i] and sets
     * certificateType to certificateDataID[i], so both lists must stay the same length.
     */
    var certificateNames = arrayListOf("身份证")
    var certificateDataID = arrayListOf("01")

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_real_name
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        showBackDialog()
        findViewById<LinearLayout>(R.id.real_certificate_rl).setOnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<TextView>(R.id.real_commit))
            showCertificateTypePicker()
        }
        findViewById<TextView>(R.id.real_commit).setOnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<TextView>(R.id.real_commit))
            // Any whitespace anywhere fails the name, so "张 三" is rejected as well as an empty
            // field.
            if (findViewById<EditText>(R.id.real_name).text.isNullOrEmpty() || containsWhitespace(findViewById<EditText>(R.id.real_name).text)) {
                BamToast.show("姓名输入有误", this)
                return@setOnClickListener
            }
            // Only the length is checked, 15 to 18 inclusive: a 16-character entry passes, while a
            // 14- or 19-character entry is rejected.
            if (findViewById<EditText>(R.id.real_certificate_number).length() in 15..18 && !findViewById<EditText>(R.id.real_certificate_number).text.isNullOrEmpty()) {
                submitRealName()
            } else {
                BamToast.show("身份证输入有误", this)
            }

        }
    }

    fun submitRealName() {
        viewModel.submitRealName(
            findViewById<EditText>(R.id.real_name).text.toString(),
            certificateType,
            findViewById<EditText>(R.id.real_certificate_number).text.toString(),
            {
                // The fields are read again only when the callback runs, after the request
                // returns, not when it was sent.
                UserManager.updateRealName(
                    0,
                    findViewById<EditText>(R.id.real_name).text.toString(),
                    findViewById<EditText>(R.id.real_certificate_number).text.toString()
                )
                // A nameType other than these three leaves the screen open after success.
                when (nameType) {
                    "" -> finish()

                    "mine_fragment" -> AgreementActivity.start(this, "04", nameType)

                    "qr_fragment", "mine_fragment_pay_channel" -> {
                        startActivity(Intent(this, BindChannelActivity::class.java).apply {
                            putExtra("name_type", nameType)
                        })
                    }
                }


            },
            {
                // A null message is shown as the text "null".
                BamToast.show(it.message.toString(), this)
            }
        )
    }

    fun containsWhitespace(str: CharSequence): Boolean {
        // find succeeds on the first whitespace character, since the pattern needs only one.
        return Pattern.compile("\\s+").matcher(str).find()
    }


    /**
     * The dialog's default action finishes the activity, leaving the verification flow.
     */
    fun showBackDialog() {
        DialogFactory.showHintDialog(this,
            resources.getString(com.zd.traveller.baiyin.R.string.str_real_name_auth), onDefault = {
                finish()
            })
    }

    fun showCertificateTypePicker() {
        val pvOptions = DialogFactory.createPickerBuilder(this) { options1, option2, options3, view ->
            findViewById<TextView>(R.id.real_certificate).text = certificateNames[options1]
            certificateType = certificateDataID[options1]
            // The number is cleared on each type change, so a number typed for one type is never
            // sent under another.
            findViewById<EditText>(R.id.real_certificate_number).setText("")

        }.build<String>()
        pvOptions.setPicker(certificateNames)
        pvOptions.show()
    }
}
