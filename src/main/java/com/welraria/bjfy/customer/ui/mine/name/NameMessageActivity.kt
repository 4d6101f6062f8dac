/*
 * Shows the current user's ID number and name in masked form, after setting up the toolbar, a
 * light status bar and a back button that closes the screen. Both values are read from
 * UserManager.currentUser. A missing user or field becomes empty text, which is shown as is.
 */
package com.welraria.bjfy.customer.ui.mine.name

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.setTextValue

/**
 * 实名姓名页面
 */
class NameMessageActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutId(): Int = com.zd.traveller.baiyin.R.layout.activity_name_message

    override fun initView(savedInstanceState: Bundle?) {
        val toolBar: FrameLayout = findViewById(R.id.flToolbar)
        initToolbar(toolBar)

        setStatusBarLightMode(true)

    }

    override fun initData() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        val certNo = UserManager.currentUser?.certNo ?: ""
        //身份证脱敏
        if (certNo.isNotEmpty()) {
            // Only numbers of 15 to 18 characters are masked. The first four and last four
            // characters stay, with exactly ten asterisks between them, so an 18-character number
            // still shows 18 characters while a 15-character one grows to 18. Numbers of any other
            // length are shown unchanged.
            if (certNo.length in 15..18) {
                findViewById<TextView>(R.id.numberMessage).setTextValue(
                    certNo.substring(0, 4) + "**********" +
                            certNo.substring(certNo.length - 4, certNo.length)
                )
            } else {
                findViewById<TextView>(R.id.numberMessage).setTextValue(certNo)
            }
        } else {
            findViewById<TextView>(R.id.numberMessage).setTextValue(certNo)
        }


        val userName = UserManager.currentUser?.userName ?: ""

        //姓名脱敏
        if (userName.isNotEmpty()) {
            // Every name keeps its first character, and from three characters on it keeps the last
            // one too. The asterisk count follows the length only up to five, so ABCD becomes
            // A**D, while names of six or more characters get a single asterisk.
            when (userName.length) {
                1 -> findViewById<TextView>(R.id.nameMessage).setTextValue(userName)

                2 -> findViewById<TextView>(R.id.nameMessage).setTextValue(
                    userName.substring(0, 1) + "*"
                )

                3 -> showMaskedName(userName, "*")

                4 -> showMaskedName(userName, "**")

                5 -> showMaskedName(userName, "***")

                else -> showMaskedName(userName, "*")

            }

        } else {
            findViewById<TextView>(R.id.nameMessage).setTextValue(userName)
        }

    }

    /**
     * 显示首尾字保留、中间替换为 [mask] 的姓名
     */
    fun showMaskedName(name: String, mask: String) {
        // Callers here pass only names of three or more characters, so the first and last
        // characters are different ones.
        findViewById<TextView>(R.id.nameMessage).setTextValue(
            name.substring(0, 1) + mask + name.substring(name.length - 1, name.length)
        )
    }
}
