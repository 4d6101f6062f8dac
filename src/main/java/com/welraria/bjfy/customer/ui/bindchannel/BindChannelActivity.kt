/*
 * Shows the user's payment channels and lets them either manage them or pick one, depending on the
 * "name_type" extra. On each resume, loadChannels asks the view model for the channel list.
 * Channel "05" fills a separate bank section through BankRVAdapter, and every other channel goes
 * to ChannelRVAdapter. In "qr_fragment" mode, rows offer a choose or use button that binds the
 * channel and finishes the screen on success. Otherwise, tapping a row opens the detail screen.
 * Wallet binding first checks that the wallet app is installed, then launches a deep link built
 * from the view model's response.
 */
package com.welraria.bjfy.customer.ui.bindchannel

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.ui.StatusFormatter
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.ui.invoice.agreement.AgreementActivity
import com.welraria.bjfy.customer.ui.qr.open.OpenQRActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.TextFormatUtils
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.showText
import com.zd.corelibrary.ext.toast

class BindChannelActivity : BaseActivity<BindChannelViewModel>() {
    /**
     * Read once on first access. Only the exact value "qr_fragment" selects choosing mode; any
     * other value, or a missing extra (null), gives management mode.
     */
    private val nameType by lazy {
        intent.getStringExtra("name_type")
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_bind_channel
    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById<FrameLayout>(R.id.flToolbar))
        setBackEnabled(true)
        if (nameType == "qr_fragment") {
            findViewById<TextView>(R.id.tvTitle).showText("选择支付方式")
            findViewById<TextView>(R.id.tvTitle1).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).showText("支付方式管理")
            findViewById<TextView>(R.id.tvTitle1).visibility = View.GONE
        }


        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recycler).adapter = bankAdapter
        // In management mode a bank row opens the detail screen for channel "05" with that bank's
        // code. In choosing mode a row tap does nothing, because selection goes through the row's
        // tvDo button.
        bankAdapter.setOnItemClickListener { _, data ->
            if (nameType != "qr_fragment") {
                startActivity(
                    Intent(this, BindChanelDetailActivity::class.java).putExtra(
                        "channel_id",
                        "05"
                    ).putExtra(
                        "bank_code", data?.bankCode
                    )
                )
            }


        }

        findViewById<RecyclerView>(R.id.recyclerChannel).adapter = channelAdapter
        // openDetailIfSigned decides whether the tap leads anywhere, so this listener just passes
        // the channel's id and bean along.
        channelAdapter.setOnItemClickListener { _, data ->
            data?.run {
                openDetailIfSigned(this.channelId, this)
            }
        }

        findViewById<LinearLayout>(R.id.layoutAddBank).setOnClickListener {
            checkWalletAndBind(false)
        }
        // The bank list and its divider each flip from their own current visibility. They stay in
        // step only as long as they start in the same state.
        findViewById<ImageView>(R.id.imgShowBank).setOnClickListener {

            findViewById<RecyclerView>(R.id.recycler).visibility =
                if (findViewById<RecyclerView>(R.id.recycler).visibility == View.VISIBLE)
                    View.GONE else View.VISIBLE
            findViewById<View>(R.id.view).visibility =
                if (findViewById<View>(R.id.view).visibility == View.VISIBLE)
                    View.GONE else View.VISIBLE

        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * If the wallet app is not installed, a download dialog appears instead. Its confirm action
     * opens WebActivity on a download page, and both cancel callbacks are empty.
     */
    fun checkWalletAndBind(confirmFirst: Boolean) {
        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("cn.gov.pbc.dcep")) {
            // confirmFirst is true for the title tap, which asks for confirmation first, and false
            // for the add-bank row, which opens the wallet directly.
            if (confirmFirst) {
                DialogFactory.createDialog(
                    this, "未绑定数字钱包，是否打开数字\n人民币App进行推送？", null,
                    "取消", "打开", null, null, {
                        bindWallet()
                    }, {}
                ).show()
            } else {
                bindWallet()
            }
        } else {
            DialogFactory.showWalletDownloadDialog(this, {
                startActivity(
                    Intent(this, WebActivity::class.java).putExtra(
                        "url",
                        "https://pilot.app.ecny.pbcdci.cn/download/index.html"
                    )
                )
            }, {})
        }
    }

    override fun initData() {
    }

    /**
     * Opens MainActivity without calling super, so the back key does not finish this screen by
     * itself.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume, before loadChannels runs. loadChannels
        // replaces it with an empty listener when channel "05" has banks, so resetting it first
        // restores the prompt if the banks are gone.
        findViewById<LinearLayout>(R.id.layoutTitle).setOnClickListener { checkWalletAndBind(true) }
        loadChannels()
    }

    /**
     * A null response or null channel list leaves adapterApp empty, which clears the channel list.
     * Non-"05" channels keep their server order and are handed to channelAdapter in one call at
     * the end. For example, channels [04, 05, 06] give channelAdapter [04, 06] and show the bank
     * section with 05's banks.
     */
    fun loadChannels() {
        viewModel.loadChannels({
            val adapterApp = mutableListOf<PayChannelBean.ChannelInfo>()
            it?.channelsInfo?.run {
                this.forEach {
                    // Channel "05" carries the bank list shown in its own section
                    if (it.channelId == "05") {
                        // The bank section is only ever made visible here; this method never hides
                        // it again if a later response lacks channel "05".
                        findViewById<LinearLayout>(R.id.layoutSBPay).visibility = View.VISIBLE
                        // With no banks, the expander, divider and add-bank row are hidden and the
                        // title tap keeps its confirmation prompt.
                        if (it.bankInfo.isNullOrEmpty()) {
                            bankAdapter.setData(it.bankInfo)
                            findViewById<ImageView>(R.id.imgShowBank).visibility = View.GONE
                            findViewById<View>(R.id.view).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layoutAddBank).visibility =
                                View.GONE
                        } else {
                            bankAdapter.setData(it.bankInfo)
                            findViewById<ImageView>(R.id.imgShowBank).visibility = View.VISIBLE
                            findViewById<View>(R.id.view).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.layoutAddBank).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.layoutTitle).setOnClickListener {}
                        }
                    } else {
                        adapterApp.add(it)
                    }
                }
            }
            channelAdapter.setData(adapterApp)
        }, {
            // On failure the message is toasted and both adapters keep whatever they showed
            // before.
            toast(it.message.toString())
        })
    }

    /**
     * Both adapters start empty and are filled only by loadChannels.
     */
    private val bankAdapter by lazy { BankRVAdapter(mutableListOf()) }

    private val channelAdapter by lazy { ChannelRVAdapter(mutableListOf()) }

    inner class BankRVAdapter constructor(itemDatas: MutableList<PayChannelBean.ChannelInfo.BankInfo>) :
        SimpleAdapter<PayChannelBean.ChannelInfo.BankInfo>(
            itemDatas, com.zd.traveller.baiyin.R.layout.item_bank_channel
        ) {
        override fun bindItem(
            holder: SimpleAdapter.BaseViewHolder,
            data: PayChannelBean.ChannelInfo.BankInfo,
            position: Int
        ) {
            holder.itemView.run {
                Glide.with(findViewById<ImageView>(R.id.imgBankLogo)).asBitmap()
                    .load(data.iconUrl)
                    .into(findViewById<ImageView>(R.id.imgBankLogo))
                findViewById<TextView>(R.id.tvBankName).showText(
                    TextFormatUtils.formatLabel(data.bankName, data.phoneNum)
                )
                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(com.zd.traveller.baiyin.R.drawable.bg_new_gray_s_4)
                // In choosing mode, the default bank counts as in use only while the user has the
                // QR code opened. It then shows the status tag, and the other banks show a button
                // that binds channel "05".
                if (nameType == "qr_fragment") {
                    if (data.defaultBank == 1 && UserManager.currentUser?.isOpenQrcode == 1) {
                        findViewById<TextView>(R.id.tvDo).visibility = View.GONE
                        findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                        // This runs during binding, so every rebind of this row, for example on
                        // scroll, writes the pay account again through UserManager.
                        saveBindInfo("05", data.bankCode, data.iconUrl, data.bankName, data.phoneNum)
                    } else {
                        findViewById<TextView>(R.id.tvDo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvStatus).visibility = View.GONE

                        if (UserManager.currentUser?.isOpenQrcode == 1) {
                            findViewById<TextView>(R.id.tvDo).showText("选择")
                        } else {
                            findViewById<TextView>(R.id.tvDo).showText("去使用")
                        }
                        findViewById<TextView>(R.id.tvDo).setOnClickListener { bindChannel("05") }

                    }

                } else {
                    // Management mode shows neither the button nor the status tag on bank rows.
                    findViewById<TextView>(R.id.tvDo).visibility = View.GONE
                    findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                }

            }
        }
    }

    inner class ChannelRVAdapter(itemDatas: MutableList<PayChannelBean.ChannelInfo>) :
        SimpleAdapter<PayChannelBean.ChannelInfo>(
            itemDatas, com.zd.traveller.baiyin.R.layout.item_channel
        ) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: PayChannelBean.ChannelInfo, position: Int) {
            holder.itemView.run {
                Glide.with(findViewById<ImageView>(R.id.imgChannel)).asBitmap()
                    .load(data.channelIconUrl)
                    .into(findViewById<ImageView>(R.id.imgChannel))
                findViewById<TextView>(R.id.tvChannelName).text =
                    StatusFormatter.getPayChannelDesc(data.channelId)


                updateChannelStatus(
                    data,
                    findViewById<TextView>(R.id.tvChannelOpen),
                    findViewById<TextView>(R.id.tvChannelStatus)
                )
                findViewById<TextView>(R.id.tvChannelOpen).setOnClickListener {
                    // signType 0 or 3 leads to the agreement screen. With 1, a user whose
                    // isOpenQrcode is 0 is sent to OpenQRActivity, and otherwise the channel is
                    // bound. Other values do nothing.
                    when (data.signType) {
                        0, 3 -> {
                            openAgreement(data.channelId)
                        }
                        1 -> {
                            val user = UserManager.currentUser
                            // A null user does not equal 0, so it falls through to bindChannel
                            // rather than OpenQRActivity.
                            if (user?.isOpenQrcode == 0) {
                                startOpenQr(data.channelId)
                            } else {
                                bindChannel(data.channelId)
                            }
                        }
                        else -> {

                        }
                    }
                }

            }
        }
    }

    /**
     * Both views are reset first because row views are reused. For example, in choosing mode a
     * channel with defaultChannel 1 and a user with isOpenQrcode 1 shows the "in use" status and
     * returns before signType is checked. In management mode signType 1 shows the signed status,
     * and signType 2 shows the terminating status in both modes.
     */
    private fun updateChannelStatus(
        data: PayChannelBean.ChannelInfo,
        button: TextView,
        statusTextView: TextView
    ) {
        button.visibility = View.VISIBLE
        statusTextView.visibility = View.GONE
        if (nameType == "qr_fragment") {
            if (data.defaultChannel == 1) {
                val user = UserManager.currentUser
                if (user?.isOpenQrcode == 1) {
                    button.visibility = View.GONE
                    statusTextView.visibility = View.VISIBLE
                    statusTextView.showText("使用中")
                    return
                }
            }
        }
        when (data.signType) {
            0, 3 -> {
                button.showText("立即开通")
            }

            1 -> {
                if (nameType == "qr_fragment") {
                    val user = UserManager.currentUser
                    if (user?.isOpenQrcode == 1) {
                        button.showText("选择")
                    } else {
                        button.showText("去使用")
                    }


                } else {
                    statusTextView.showText("已签约")
                    button.visibility = View.GONE
                    statusTextView.visibility = View.VISIBLE
                }
            }
            2 -> {
                button.visibility = View.GONE
                statusTextView.showText("解约中")
                statusTextView.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }


    /**
     * Does nothing in choosing mode. In management mode only signType 1 (signed) or 2
     * (terminating) opens the detail screen, so unsigned channels are opened through the row's
     * button instead.
     */
    private fun openDetailIfSigned(
        channelId: String,
        channelBean: PayChannelBean.ChannelInfo
    ) {
        if (nameType == "qr_fragment") {
            return
        }
        if (channelBean.signType == 1 || channelBean.signType == 2) {
            startActivity(
                Intent(
                    this,
                    BindChanelDetailActivity::class.java
                ).putExtra("channel_id", channelId)
            )
        }
    }

    private fun openAgreement(channelId: String) {
        // Only channel "04" has an agreement screen here; other ids fall through silently.
        if (channelId == "04") {
            AgreementActivity.start(this, "04", "qr_fragment")
        }
    }

    private fun startOpenQr(channelId: String) {
        startActivity(Intent(this, OpenQRActivity::class.java))
    }

    private fun saveBindInfo(
        channelId: String,
        bankCode: String?,
        iconUrl: String?,
        bankName: String?,
        phoneNum: String?
    ) {
        UserManager.updatePayAccount(channelId, bankCode, iconUrl, bankName, phoneNum)
    }

    /**
     * On success the screen finishes, so choosing mode returns to the caller. On failure the error
     * is toasted and the screen stays.
     */
    private fun bindChannel(channelId: String) {
        viewModel.bind(channelId, {
            finish()
        }, {
            toast(it.message.toString())
        })
    }

    /**
     * The view model's response supplies hrefParam, which is appended as the query of the wallet
     * deep link and opened with ACTION_VIEW. The built URI is logged at error level.
     */
    private fun bindWallet() {
        viewModel.openWallet("taxa://uniwallet/bind?", {
            val uri = Uri.parse("dcep://uniwallet/startApp?${it?.hrefParam}")
            LogUtils.e(uri.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }, {
            toast(it.message.toString())
        })
    }
}
