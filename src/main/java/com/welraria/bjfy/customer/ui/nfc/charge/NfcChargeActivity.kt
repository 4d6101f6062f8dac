/*
 * Drives a top-up of a contactless transit card over NFC. Tag intents reach onNewIntent through
 * foreground dispatch, and onTagDiscovered then reads the card and checks its name and type.
 * Depending on payType, it either looks up unfinished exception orders or starts writing straight
 * away. writeCardData runs a loop with the view model: each topUp reply carries APDUs, buildCapdus
 * exchanges them with the stored tag, and the responses go into the next call until finishFlag is
 * 1. The result code and the shared handleFlag then decide which result screen or retry dialog
 * appears.
 */
package com.welraria.bjfy.customer.ui.nfc.charge

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils as UtilNumberUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.nfc.WriteCardBean
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.ui.nfc.result.ResultActivity
import com.welraria.bjfy.customer.ui.nfc.result.refund.RefundResultActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.NumberUtils
import com.welraria.bjfy.customer.util.VibrateUtil
import com.zd.corelibrary.ext.ToastExt

import java.util.ArrayList

class NfcChargeActivity : BaseActivity<NfcChargeViewModel>() {

    /**
     * Last tag seen; kept so that later write rounds, including retries from dialogs, can talk to
     * the same card.
     */
    private var tag: Parcelable? = null
    private var nfcAdapter: NfcAdapter? = null
    private var pendingIntent: android.app.PendingIntent? = null

    private var cardInfo: com.sinpo.xnfc.bean.CardInfo? = null

    /**
     * First pending order from the last query; its fields fill the ResultActivity screens when
     * handleFlag is non-zero.
     */
    private var exceptionOrder: ExceptionOrderBean? = null

    /**
     * Top-up amount in cents, from the chargeMoney extra or from the exception order's amount.
     */
    private var chargeAmount: Int = 0

    /**
     * The one app dialog shown at a time; callers dismiss it before replacing it so dialogs do not
     * stack.
     */
    private var dialog: Dialog? = null

    /**
     * Set to 0 for an ordinary top-up, or to the exception order's flag; -1 until a card has been
     * handled. Outcomes branch on whether it is 0.
     */
    private var handleFlag = -1

    /**
     * 1 means check pending orders before charging; any other value means write straight away
     * using orderId and chargeAmount from the intent.
     */
    private var payType = 1

    private var orderId: String = ""

    /**
     * Built once and reused. One callback opens the system NFC settings and the other closes this
     * screen.
     */
    private val nfcDisabledDialog: Dialog by lazy {
        DialogFactory.createDialog(this, "您当前尚未开启NFC功能\n是否打开", null,
                "", "", null, null, { startActivity(Intent(Settings.ACTION_NFC_SETTINGS)) }, { finish() })
    }


    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_nfc_charge
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(findViewById<FrameLayout>(R.id.flToolbar))
        setStatusBarLightMode(true)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }

    private fun updateLayout() {
        if (payType == 1) {
            findViewById<LinearLayout>(R.id.layoutDefault).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutCharge).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layoutDefault).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutCharge).visibility = View.VISIBLE
            // Cents are shown as yuan with two decimals; for example, 1250 becomes "12.50".
            findViewById<TextView>(R.id.tvChannelInfo).text = "" + UtilNumberUtils.format(chargeAmount.toDouble() / 100, 2)
        }
    }


    @SuppressLint("CheckResult")
    override fun initData() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // SINGLE_TOP makes tag dispatch reuse this instance through onNewIntent instead of
        // stacking a new one. FLAG_MUTABLE lets the system add the tag extras to the intent.
        pendingIntent = android.app.PendingIntent.getActivity(
                this, 0,
                Intent(this, javaClass)
                        // 在栈内只有一个实例
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                android.app.PendingIntent.FLAG_MUTABLE)

        // Handles a tag carried by the launch intent. If there is none, the extra is null and
        // onTagDiscovered does nothing.
        onNewIntent(this.intent)
    }

    /**
     * Foreground dispatch has to be enabled while resumed and turned off again in onPause. The
     * disabled-NFC prompt is checked on every resume, so turning NFC on in settings and coming
     * back clears the need for it.
     */
    override fun onResume() {
        super.onResume()
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, com.sinpo.xnfc.card.CardManager.FILTERS,
                com.sinpo.xnfc.card.CardManager.TECHLISTS)
        if (nfcAdapter?.isEnabled == false) {
            showNfcDisabledDialog()
        }
        // onNewIntent replaces the activity intent with tag intents that carry none of these
        // extras. The guards here keep the launch values: payType is only re-read while it is
        // still 1, and orderId and chargeAmount are only overwritten by non-empty, non-zero
        // extras.
        if (payType == 1) {
            payType = intent.getIntExtra("type", 1)
        }
        val extraOrderId = intent.getStringExtra("orderId")
        if (!extraOrderId.isNullOrEmpty()) {
            orderId = extraOrderId
        }
        val extraChargeAmount = intent.getIntExtra("chargeMoney", 0)
        if (extraChargeAmount != 0) {
            chargeAmount = extraChargeAmount
        }
        updateLayout()
    }

    /**
     * Pairs with the enable in onResume; the adapter must not keep dispatching to a paused
     * activity.
     */
    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            try {
                // Stores the tag intent so that later getIntent calls, such as those in onResume,
                // see it.
                setIntent(intent)

                val nfcTag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)
                LogUtils.d("NFCTAG:" + intent.action)
                onTagDiscovered(nfcTag)
            } catch (e: Exception) {
                LogUtils.d("", e)
            }
        }
    }

    /**
     * onResume can call this many times, so the isShowing check keeps the same dialog from being
     * shown twice.
     */
    private fun showNfcDisabledDialog() {
        if (nfcDisabledDialog.isShowing) {
            return
        }
        nfcDisabledDialog.show()
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     *  白银卡
     */
    private fun isBaiyinCard(cardInfo: com.sinpo.xnfc.bean.CardInfo): Boolean {
        return !cardInfo.cardName.isNullOrEmpty()
                && (cardInfo.cardName == ""
                || cardInfo.cardName == "")
    }

    /**
     * 可充值卡类型
     */
    private fun isChargeableCard(cardInfo: com.sinpo.xnfc.bean.CardInfo): Boolean {
        if (cardInfo.cardName == "") {
            if (cardInfo.cardType.isNullOrEmpty()
                    || (cardInfo.cardType != "01"
                    && cardInfo.cardType != "02")) {

                return false
            }
        }
        return true
    }

    /*查询异常订单*/
    @SuppressLint("SetTextI18n", "ShowToast")
    private fun queryPendingOrders(cardInfo: com.sinpo.xnfc.bean.CardInfo) {
        // When there is no pending order, the flow moves to ChargeActivity with the balance in
        // cents. For example, a balance of 12.3 becomes 1230.
        viewModel.getExceptionOrders(
                cardInfo.cardNo, {
            if (it == null || it.isEmpty()) {
                handleFlag = 0
                ChargeActivity.start(this, "", cardInfo.cardNo,
                        NumberUtils.multiply(cardInfo.balance, "100"))
            } else {
                // Only the first pending order is handled. Its amount becomes chargeAmount so that
                // the 1000 limit in writeCardData applies to it.
                exceptionOrder = it[0]
                handleFlag = it[0].handleFlag
                it[0].cardNo = cardInfo.cardNo
                chargeAmount = it[0].amount.toInt()
                dismissDialog()
                // The first action rewrites that order to the card using the order's own
                // handleFlag. The second asks the server for its refund status instead.
                dialog = DialogFactory.createExceptionOrderDialog(this, it[0], {
                    writeCardData(it[0].orderId, it[0].cardNo, resolveCardType(cardInfo.cardName),
                            it[0].handleFlag, arrayListOf(toWriteCardBean(cardInfo)), arrayListOf(), 1)
                }, {
                    checkRefundStatus(it[0].orderId)
                })
                dialog?.show()
            }
        }, {
            try {
                ToastUtils.show("")
            } catch (e: Exception) {
                val toast = Toast.makeText(applicationContext, "",
                        Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }

        })
    }

    /*查询订单状态*/
    private fun checkRefundStatus(orderNo: String) {
        // A status of "0" opens the refund-success screen and any other status opens the failure
        // screen. Both show refundAmount plus the balance in cents; for example, 500 plus 12.3×100
        // gives 1730.
        viewModel.getOrderStatus(orderNo, { result ->
            result?.let {
                if (it.status == "0") {
                    RefundResultActivity
                            .start(this, RefundResultActivity.typeRefundSuccess, RefundResultActivity.sourceNfc,
                                    it.cardNo, NumberUtils.add(it.refundAmount,
                                    NumberUtils.multiply(cardInfo?.balance, "100").toString()).toString(),
                                    it.refundAmount,
                                    orderNo)
                } else {
                    RefundResultActivity
                            .start(this, RefundResultActivity.typeRefundFailure, RefundResultActivity.sourceNfc,
                                    it.cardNo, NumberUtils.add(it.refundAmount,
                                    NumberUtils.multiply(cardInfo?.balance, "100").toString()).toString(),
                                    it.refundAmount,
                                    orderNo)
                }
            }
        }, {
            try {
                ToastUtils.show(it.message.toString())
            } catch (e: Exception) {
                val toast = Toast.makeText(applicationContext, it.message.toString(),
                        Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })
    }

    /**
     * 卡片写卡
     */
    private fun writeCardData(orderId: String, cardNo: String, cardType: Int, handleFlag: Int, cards:
    List<WriteCardBean>,
                              capdus: List<WriteCardBean>, taskIndex: Int) {
        // Blocks any write that would push the card past 100000 cents. For example, a balance of
        // 950.00 (95000) plus a charge of 6000 gives 101000, so a toast is shown and nothing is
        // sent.
        if (NumberUtils.add(chargeAmount.toString(),
                        NumberUtils.multiply(cardInfo?.balance,
                                "100").toString()) > 100000.0) {
            ToastExt.toast(this, "卡内金额充值后不可超过1000元")
            return
        }

        // The first call sends taskIndex 1 with the card's select-by-name reply as item 0. Each
        // reply then either continues the APDU loop or ends it.
        viewModel.topUp(orderId, cardNo, cardType, handleFlag, cards, capdus,
                taskIndex, {
            if (null == it) {
                try {
                    ToastUtils.show("")
                } catch (e: Exception) {
                    val toast = Toast.makeText(
                            applicationContext,
                            "", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } else {
                val topUpBean = it
                // Even on the final reply, the last APDU batch is still sent to the card; its
                // responses are not used.
                if (it.finishFlag == 1) {
                    buildCapdus(tag, topUpBean.capduList)
                    // Result 1 leads to a success screen. Results 2 and 0 either offer a retry
                    // (when handleFlag is 0) or go back to the exception-order path.
                    when (it.result) {
                        2 -> {
                            if (this.handleFlag == 0) {
                                dismissDialog()
                                dialog = DialogFactory.createDialog(this, "",
                                        "", "", "",
                                        {}, {
                                    // Inside these lambdas, handleFlag is the method parameter,
                                    // not the field. A retry restarts from taskIndex 1 with a
                                    // fresh select-by-name reply.
                                    writeCardData(orderId, cardNo, cardType, handleFlag,
                                            arrayListOf(toWriteCardBean(cardInfo)), arrayListOf(), 1)
                                })

                                dialog?.show()
                            } else {
                                this.handleFlag = 0
                                ResultActivity.start(
                                        this,
                                        ResultActivity.typeFailure,
                                        cardNo, exceptionOrder?.payChannel,
                                        exceptionOrder?.orderTime,
                                        exceptionOrder?.orderId,
                                        exceptionOrder?.amount,
                                        NumberUtils.multiply(cardInfo?.balance,
                                                "100").toString())
                            }
                        }
                        // The handleFlag field is reset to 0 on the exception path so that the
                        // next card starts as an ordinary top-up.
                        1 -> {
                            dismissDialog()
                            if (this.handleFlag == 0) {
                                RefundResultActivity.start(
                                        this, RefundResultActivity.typeChargeSuccess,
                                        RefundResultActivity.sourceNfc,
                                        cardNo, NumberUtils.add(topUpBean.amount,
                                        NumberUtils.multiply(
                                                cardInfo?.balance,
                                                "100").toString()).toString(),
                                        topUpBean.amount,
                                        orderId)
                            } else {
                                this.handleFlag = 0
                                ResultActivity.start(
                                        this,
                                        ResultActivity.typeSuccess,
                                        cardNo, exceptionOrder?.payChannel,
                                        exceptionOrder?.orderTime,
                                        exceptionOrder?.orderId,
                                        exceptionOrder?.amount,
                                        NumberUtils.multiply(
                                                cardInfo?.balance,
                                                "100").toString())
                            }
                        }
                        // When handleFlag is 0, the dialog offers a full rewrite or a
                        // refund-status check. Otherwise the pending orders are queried again to
                        // pick up the order's new state.
                        0 -> {
                            if (this.handleFlag == 0) {
                                dismissDialog()
                                dialog = DialogFactory.createDialog(this, "",
                                        "", "", "",
                                        {
                                            writeCardData(orderId, cardNo, cardType, handleFlag,
                                                    arrayListOf(toWriteCardBean(cardInfo)), arrayListOf(), 1)
                                        }, {
                                    checkRefundStatus(orderId)
                                })

                                dialog?.show()
                            } else {
                                if (null != cardInfo) {
                                    queryPendingOrders(cardInfo!!)
                                } else {
                                    ToastExt
                                            .toast(this,
                                                    "")
                                }
                            }
                        }
                    }
                } else {
                    // The next round sends the card's responses to this batch, together with the
                    // server's original APDU list and its taskIndex.
                    writeCardData(topUpBean.orderId, topUpBean.cardNo,
                            topUpBean.cardType,
                            topUpBean.handleFlag,
                            buildCapdus(tag, topUpBean.capduList), topUpBean.capduList,
                            topUpBean.taskIndex)
                }
            }
        }, ({

            // Error code 27 also opens a dialog offering a rewrite from step 1. Every error,
            // including code 27, still shows its message as a toast.
            if (it.code == 27) {
                dialog?.dismiss()
                dialog = DialogFactory.createWriteCardErrorDialog(this, it.message
                        ?: ""
                        , cardNo,
                        {
                            writeCardData(orderId, cardNo, cardType, handleFlag,
                                    arrayListOf(toWriteCardBean(cardInfo)), arrayListOf(), 1)
                        })

                dialog?.show()
            }
            ToastExt.toast(this, it.message.toString())
        }))
    }

    /**
     * Sends the APDUs, in order, through CardManager on the given tag. Each result string is split
     * on "|": the part before the first bar is the response and the part after the last bar is the
     * apdu. If there is no bar, both parts are the whole string. The index at the same position in
     * the input list is reused. A null or empty list, or null results, give an empty list.
     */
    private fun buildCapdus(tag: Parcelable?, capdus: List<WriteCardBean>?): List<WriteCardBean> {
        val capduList: ArrayList<WriteCardBean> = arrayListOf()
        val cm = com.sinpo.xnfc.card.CardManager()

        val apdus = capdus?.map { it.apdu }

        val results = cm.exchange(tag,

                apdus
        )
        capdus?.let {
            if (it.isNotEmpty() && null != results) {
                for ((index, value) in results.withIndex()) {
                    val indexNum = it[index].index.toInt()
                    val response = value.split("|").first()
                    val apdu = value.split("|").last()
                    val writeCardBean = WriteCardBean(indexNum, response, apdu)
                    capduList.add(writeCardBean)
                }
            }
        }
        return capduList
    }

    /**
     * Builds item 0 of every write sequence from the card's select-by-name result, split on "|" in
     * the same way as buildCapdus. A null card gives empty fields.
     */
    fun toWriteCardBean(cardInfo: com.sinpo.xnfc.bean.CardInfo?): WriteCardBean {
        return cardInfo?.let {
            val response = it.selectByNameResult.split("|").first()
            val apdu = it.selectByNameResult.split("|").last()
            WriteCardBean(0, response, apdu)
        } ?: WriteCardBean(0, "", "")
    }

    /**
     * A null tag is ignored. An unreadable card gives a 1-second vibration and an error dialog,
     * while a readable one gives a short 70 ms pulse. After that, the name and chargeable-type
     * checks run in order before any server call.
     */
    @SuppressLint("CheckResult")
    fun onTagDiscovered(tag: Parcelable?) {
        tag?.let {
            this.tag = tag
            val type = com.sinpo.xnfc.card.CardManager.load(tag)
            if (type.isNullOrEmpty()) {
                VibrateUtil.vibrate(this.applicationContext, 1000)
                dismissDialog()
                dialog = DialogFactory.createDialog(this, "", "请使用白银一卡通公交卡",
                        "", "", {}, {})
                dialog?.show()
            } else {
                // CardManager.load has just parsed the tag, so getLastCard returns that card's
                // data; it is kept for balance sums and retries.
                val info = com.sinpo.xnfc.card.CardManager.getLastCard()
                cardInfo = info
                LogUtils.d(info.toString())
                VibrateUtil.vibrate(this.applicationContext, 70)
                if (!isBaiyinCard(info)) {
                    dismissDialog()
                    dialog = DialogFactory.createDialog(
                            this,
                            "非白银公交卡",
                            "目前仅支持充值白银交通一卡通，异地卡不支持充值",
                            "", "",
                            {},
                            {})
                    dialog?.show()
                } else if (!(isChargeableCard(info))) {
                    dismissDialog()
                    dialog = DialogFactory.createDialog(
                            this,
                            "非可充值卡片类型",
                            "目前仅支持充值白银交通一卡通",
                            "", "",
                            {},
                            {})
                    dialog?.show()
                } else if (payType == 1) {

                    // This path ends either at ChargeActivity or at the exception-order dialog.
                    queryPendingOrders(info)
                } else {
                    // This path skips the pending-order check and writes using the orderId and
                    // chargeAmount taken from the launch intent.
                    handleFlag = 0
                    val cardNo = info.cardNo
                    val cardType = resolveCardType(info.cardName)
                    writeCardData(
                            orderId, cardNo,
                            cardType, handleFlag,
                            arrayListOf(toWriteCardBean(info)),
                            arrayListOf(), 1)


                }
            }
        }
    }

    private fun resolveCardType(cardName: String): Int {
        return if (cardName == "") 1 else 2
    }

}
