/*
 * Builds the account ("mine") screen: it wires click handlers to each menu row and refreshes the
 * header from the current login and real-name state. initView attaches the handlers once, reading
 * UserAuthHelper and UserManager state at click time, so each tap routes by the state of that
 * moment. onResume rewrites the header on every resume, so changes made in other activities show
 * when the user returns. Some rows open their page through UserAuthHelper.launchPage, others call
 * startActivity directly.
 */
package com.welraria.bjfy.customer.ui.mine

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PhoneUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.ui.about.AboutActivity
import com.welraria.bjfy.customer.ui.account.AccountActivity
import com.welraria.bjfy.customer.ui.address.AddressActivity
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.coupon.bag.CouponBagActivity
import com.welraria.bjfy.customer.ui.invoice.InvoiceActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.message.MessageActivity
import com.welraria.bjfy.customer.ui.mine.agreement.MineAgreementActivity
import com.welraria.bjfy.customer.ui.mine.feedback.FeedBackActivity
import com.welraria.bjfy.customer.ui.mine.name.NameMessageActivity
import com.welraria.bjfy.customer.ui.mine.order.MyOrderActivity
import com.welraria.bjfy.customer.ui.qr.realname.RealNameActivity
import com.welraria.bjfy.customer.ui.setting.SettingActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.onClick
import com.zd.corelibrary.ext.onlyDrawableLeft
import com.zd.corelibrary.ext.showText

class MineFragment : BaseFragment<MineViewModel>() {

    private val dialog: Dialog by lazy {
        DialogFactory.createDialog(requireContext(), true)
    }

    /**
     * The layout comes from the com.zd.traveller.baiyin resource class, not this module's R, so
     * the view ids looked up below must exist in that layout.
     */
    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.fragment_mine
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(requireView().findViewById<View>(R.id.flToolbar))

        // The same label opens the details page once real-name verification is done and the
        // verification page otherwise; onResume sets its text to match.
        requireView().findViewById<TextView>(R.id.tvRealName).setOnClickListener {
            UserAuthHelper.launchPage(
                requireContext(),
                if (UserAuthHelper.isRealNameVerified()) NameMessageActivity::class.java
                else RealNameActivity::class.java
            )
        }
        requireView().findViewById<LinearLayout>(R.id.carRecord).setOnClickListener {
            UserAuthHelper.getPermissions().isOfficial()
        }
        requireView().findViewById<LinearLayout>(R.id.carExamine).setOnClickListener {
            UserAuthHelper.getPermissions().isOfficial()
        }
        requireView().findViewById<FrameLayout>(R.id.layoutMessage).setOnClickListener {
            startActivity(Intent(context, MessageActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layoutFeedBack).setOnClickListener {
            UserAuthHelper.launchPage(requireContext(), FeedBackActivity::class.java)

        }
        requireView().findViewById<FrameLayout>(R.id.layoutRecord).setOnClickListener {

            UserAuthHelper.launchPage(
                requireContext(),
                MyOrderActivity::class.java
            )

        }
        // Routes by state in a fixed order: a logged-out user always goes to login first, so the
        // real-name and account checks below only run for logged-in users.
        requireView().findViewById<View>(R.id.layoutBalance).onClick {
            if (UserAuthHelper.isNotLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@onClick
            }
            if (UserAuthHelper.isRealNameVerified()) {
                // Verified users with an opened account go straight to the account page; verified
                // users without one are sent to the agreement page first.
                if (UserAuthHelper.isOpenAccount()) {
                    startActivity(Intent(activity, AccountActivity::class.java))
                } else {
                    // The arguments are passed through as given; the "mine_fragment" tag matches
                    // the name_type extra used on the unverified branch below.
                    AgreementActivity.start(requireContext(), "04", "mine_fragment")
                }
            } else {
                // The name_type extra tags the verification page with where it was opened from, as
                // a key-value pair on the intent.
                val intent = Intent(context, RealNameActivity::class.java)
                intent.putExtra("name_type", "mine_fragment")
                startActivity(intent)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.layoutCommAddress).setOnClickListener {
            UserAuthHelper.launchPage(
                requireContext(),
                AddressActivity::class.java
            )
        }
        requireView().findViewById<FrameLayout>(R.id.layoutCardWrap).setOnClickListener {
            UserAuthHelper.launchPage(
                requireContext(),
                CouponBagActivity::class.java
            )
        }
        requireView().findViewById<LinearLayout>(R.id.layoutInvoice).setOnClickListener {
            UserAuthHelper.launchPage(
                requireContext(),
                InvoiceActivity::class.java
            )
        }
        requireView().findViewById<LinearLayout>(R.id.layoutPassenger).setOnClickListener {
            startActivity(Intent(context, MineAgreementActivity::class.java))
        }
        // The dial only runs from the confirm dialog's callback, so tapping the row alone starts
        // no call.
        requireView().findViewById<LinearLayout>(R.id.layoutPhone).setOnClickListener {
            DialogFactory.createConfirmDialog(requireActivity()) {
                PhoneUtils.dial("0123-4567890")
            }.show()
        }
        requireView().findViewById<LinearLayout>(R.id.layoutAbout).setOnClickListener {
            startActivity(Intent(context, AboutActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.layoutSetting).setOnClickListener {
            UserAuthHelper.launchPage(
                requireContext(),
                SettingActivity::class.java
            )
        }

        // Follows the same login-then-verification order as the balance row, but has no account
        // check: any verified user goes to channel binding.
        requireView().findViewById<View>(R.id.layoutPaySign).onClick {
            if (UserAuthHelper.isNotLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@onClick
            }
            if (UserAuthHelper.isRealNameVerified()) {
                // Both branches carry the same name_type value, so the verification page gets the
                // same tag it would have passed had the user been verified.
                startActivity(
                    Intent(requireContext(), BindChannelActivity::class.java)
                        .putExtra("name_type", "mine_fragment_pay_channel")
                )
            } else {
                val intent = Intent(context, RealNameActivity::class.java)
                intent.putExtra("name_type", "mine_fragment_pay_channel")
                startActivity(intent)
            }
        }
    }

    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on every return to this fragment, so the header reflects logins, logouts or
     * verification finished elsewhere.
     */
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        setStatusBarLightMode(true)
        // The logged-out branch resets icon, colour, text, avatar and phone label together, so no
        // values from a prior login remain on screen.
        if (UserAuthHelper.isNotLoggedIn()) {
            requireView().findViewById<TextView>(R.id.tvRealName).onlyDrawableLeft(com.zd.traveller.baiyin.R.drawable.icon_right_arrow_base_color)
            requireView().findViewById<TextView>(R.id.tvRealName).setTextColor(
                ContextCompat.getColor(requireContext(), com.zd.traveller.baiyin.R.color.base_green)
            )
            requireView().findViewById<TextView>(R.id.tvRealName).showText("立即登录")
            requireView().findViewById<ImageView>(R.id.imgHead).setImageResource(com.zd.traveller.baiyin.R.drawable.icon_head_default)
            requireView().findViewById<TextView>(R.id.tvPhone).showText("未登录")
        } else {
            requireView().findViewById<TextView>(R.id.tvRealName).onlyDrawableLeft(com.zd.traveller.baiyin.R.drawable.icon_bus_other_jt)
            requireView().findViewById<TextView>(R.id.tvRealName).setTextColor(
                ContextCompat.getColor(requireContext(), com.zd.traveller.baiyin.R.color.A6000000)
            )
            // When logged in, the label only reports verification status; the tap handler from
            // initView still decides which page opens.
            requireView().findViewById<TextView>(R.id.tvRealName).showText(if (UserAuthHelper.isRealNameVerified()) "已实名" else "未实名")
            // A missing user or phone becomes an empty string, which fails the length check below
            // and leaves the phone label as it was.
            val phone = UserManager.currentUser?.phone ?: ""
            // Only 11-character numbers are masked: the first three and last four characters are
            // kept and the middle four replaced, so "13812345678" becomes "138****5678".
            if (phone.length == 11) {
                requireView().findViewById<TextView>(R.id.tvPhone).text = "${phone.substring(0, 3)}****${phone.substring(7, phone.length)}"
            }
        }
    }
}
