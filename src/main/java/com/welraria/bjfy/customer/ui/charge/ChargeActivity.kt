/*
 * Lets the user pick a top-up amount and a payment channel, creates a charge order through the
 * view model, and passes the returned payment parameters to PayHelper, which reports back on
 * payHandler. initView reads the mode and card data from the extras that start writes, builds the
 * eight amount options and wires the clicks. An item click sets chargeAmount, which must be
 * non-zero before submitCharge validates and calls viewModel.charge. Its success callback stores
 * orderId before requestPayment, so both the payment payload and the later result screen carry it.
 * Whether layoutAliPay is selected decides the channel everywhere.
 */
package com.welraria.bjfy.customer.ui.charge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils as UtilToast
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.MainActivity
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.qr.PayResult
import com.welraria.bjfy.customer.net.bean.qr.SelectChargeBean
import com.welraria.bjfy.customer.util.PayHelper
import com.welraria.bjfy.customer.view.SpaceItemDecoration
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.stringExtra
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.activity_charge.*
import kotlinx.android.synthetic.main.item_charge.view.*

class ChargeActivity : BaseActivity<ChargeViewModel>() {
    private var chargeAdapter: ChargeAdapter? = null
    // Whole amount taken from amountOptions by an item click; 0 means nothing is chosen yet, and
    // submitCharge refuses to go on.
    private var chargeAmount: Int = 0
    // Held in hundredths: it is divided by 100 for display and compared against chargeAmount *
    // 100.
    private var balance = 0.0
    private val chargeOptions = ArrayList<SelectChargeBean>()
    private val amountOptions = intArrayOf(10, 20, 30, 50, 100, 200, 300, 500)
    private var orderId = ""
    private var cardNo = ""
    // "01" is card mode, which shows the card layout, applies the balance cap and makes back
    // simply finish; any other value uses the default layout, and only "00" refreshes the balance
    // in onResume.
    private var chargeType = "00"


    override fun getLayoutId() =R.layout.activity_charge

    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.obj is cast unchecked to a string map, so only the payment result from PayHelper
            // may be posted to this handler.
            val payResult = PayResult(msg.obj as Map<String?, String?>)
            val resultInfo = payResult.result
            LogUtils.e(resultInfo)
            LogUtils.e(payResult)
            val resultStatus = payResult.resultStatus

            when(resultStatus) {
                "9000" -> {
                    UtilToast.showShort("订单支付成功")
                    val intent = Intent(this@ChargeActivity, ChargeResultActivity::class.java)
                    intent.putExtra("order_id", orderId)
                    // Sent in hundredths as an Int, e.g. 50 becomes 5000.
                    intent.putExtra("charge_money", chargeAmount * 100)
                    intent.putExtra("charge_status", ChargeResultActivity.PAY_SUCCESS)
                    intent.putExtra("charge_type", chargeType)
                    intent.putExtra("charge_from", this@ChargeActivity.intent.getStringExtra("from"))
                    startActivity(intent)
                }
                "4000" -> {
                    UtilToast.showShort("订单支付失败")
                }
                "8000" -> {}
                "6001" -> {
                    UtilToast.showShort("订单支付已取消")
                }
                "6002" -> UtilToast.showShort("订单支付网络连接出错，请重试")
                "5000" -> UtilToast.showShort("订单支付重复请求")
                "6004" -> {
                    UtilToast.showShort("未获取到支付结果，请稍后查询重试")
                }
                else -> UtilToast.showShort("支付错误")
            }
        }
    }

    companion object{
        /**
         * Every extra has a default, so a bare start(context) opens default mode with an empty
         * card number and zero balance.
         */
        fun start(context: Context?, chargeType: String = "00",
                  cardNo: String = "", money: Double = 0.0, from: String = "") {
            val intent = Intent(context, ChargeActivity::class.java)
            intent.putExtra("charge_type", chargeType)
            intent.putExtra("card_no", cardNo)
            intent.putExtra("money", money)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        initToolbar(flToolbar)
        setStatusBarLightMode(true)

        chargeType = intent.stringExtra("charge_type")
        if ("01" == chargeType) {
            cardNo = intent.stringExtra("card_no")
        }
        // Used as the card balance in mode "01"; in mode "00" onResume overwrites it from the
        // server.
        balance = intent.getDoubleExtra("money", 0.0)
        if ("01" == chargeType){
            layoutCard.visibility = View.VISIBLE
            layoutDefault.visibility = View.GONE
            tvCardNo.text = "卡号：$cardNo"
            // A balance of 12345 hundredths displays as "￥123.45".
            tvCardBalance.text = "￥${NumberUtils.format(balance/100, 2)}"
        } else {
            layoutCard.visibility = View.GONE
            layoutDefault.visibility = View.VISIBLE
        }

        // Alipay starts as the selected channel, so the icons and the pay type begin in agreement.
        layoutAliPay.isSelected = true
        updatePayIcons()

        recycler.layoutManager = GridLayoutManager(this, 2)
        chargeAdapter = ChargeAdapter(ArrayList<SelectChargeBean>())
        recycler.addItemDecoration(SpaceItemDecoration(
            ConvertUtils.dp2px(7f),
            0,
            0,
            ConvertUtils.dp2px(7f)
        ))
        // Builds one unselected option per amount, in the same order as amountOptions, so a click
        // position indexes both lists.
        for (i in amountOptions.indices) {
            val selectChargeBean = SelectChargeBean()
            selectChargeBean.isSelect = false
            selectChargeBean.value = "" + amountOptions[i]
            chargeOptions.add(selectChargeBean)
        }
        chargeAdapter?.setData(chargeOptions)
        chargeAdapter?.setOnItemClickListener { position, bean ->
            tvCharge.text =
            "立即充值 ￥" + bean?.value + ".00"
            // Position 3 gives 50, while the button text reads "立即充值 ￥50.00".
            chargeAmount = amountOptions[position]
            // Keeps a single selection: every option is cleared and only the clicked one is set,
            // then the whole list is handed back to the adapter to redraw.
            for (i in chargeOptions.indices) {
                chargeOptions[i].isSelect = false
                if (i == position) {
                    chargeOptions[i].isSelect = true
                }
            }
            if (chargeAdapter != null) {
                chargeAdapter?.setData(chargeOptions)
            }
        }
        recycler.adapter = chargeAdapter
        imgBack.setOnClickListener { onBackPressed() }

        layoutAliPay.setOnClickListener {
            layoutAliPay.isSelected = true
            layoutWX.isSelected = false
            updatePayIcons()
        }

        layoutWX.setOnClickListener {
            layoutWX.isSelected = true
            layoutAliPay.isSelected = false
            updatePayIcons()
        }

        tvCharge.setOnClickListener { submitCharge() }
        scroll.scrollTo(0, 0)

    }

    fun submitCharge() {
        // Rejects a submit until an amount has been picked.
        if (chargeAmount == 0) {
            toast("请选择充值金额")
            return
        }
        if ("01" == chargeType) {
            // Both sides are in hundredths with a cap of 100000: a balance of 95000 plus 50 (5000)
            // equals the cap and passes, while 100 (10000) exceeds it and is rejected.
            if (chargeAmount * 100 + balance > 100000) {
                toast("充值后卡内金额不能超过1000元，请重新选择金额")
                return
            }
        }

        //检测是否安装微信
        if (!layoutAliPay.isSelected){
            // Checked only for the WeChat channel, since only Alipay skips this branch.
            if (!PayHelper().isWxInstalled(this)) {
                // If ToastUtils.show throws, a centred system Toast shows the same message instead.
                try {
                    ToastUtils.show("您尚未安装微信！")
                } catch (e: Exception) {
                    val toast = Toast.makeText(
                        applicationContext,
                        "您尚未安装微信！", Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
                return
            }
        }

        // The channel goes to the view model as "01" when Alipay is selected and "02" otherwise.
        viewModel.charge(chargeAmount,
            if (layoutAliPay.isSelected) "01" else "02",
            chargeType,
            cardNo,
            success={
                if (it != null) {
                    // Must be set before requestPayment, because the payment payload and the
                    // success intent in payHandler both read orderId.
                    orderId = it.orderId
                    requestPayment(it.payparm)
                }
            },
            error={
                toast(it.message.toString())
            })

    }

    // Keeps the two check icons in line with the selected state of the layouts, and is called
    // after every selection change.
    fun updatePayIcons() {
        if (layoutAliPay.isSelected) {
            imgAli.setImageResource(R.drawable.icon_checked_c)
            imgWX.setImageResource(R.drawable.icon_check)
        } else {
            imgWX.setImageResource(R.drawable.icon_checked_c)
            imgAli.setImageResource(R.drawable.icon_check)
        }
    }

    override fun onResume() {
        super.onResume()
        // In default mode the displayed balance is fetched again every time the screen resumes,
        // including on return from payment.
        if ("00" == chargeType) {
            viewModel.queryBalance(
                success = {
                    if (it != null) {
                        balance = it.balance
                        tvBalance.text = "￥" + NumberUtils.format(balance / 100, 2)
                    }
                },
                error = {
                    toast(it.message.toString())
                }
            )
        }
    }

    override fun onBackPressed() {
        // In card mode, or when opened from AccountActivity, back closes this screen; otherwise it
        // opens MainActivity.
        if ("01" == chargeType || intent.getStringExtra("from") == "AccountActivity") {
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

    }

    private fun requestPayment(info: String) {
        val payHelper = PayHelper()
        // Reads the same selected state as submitCharge, so the order and the payment use one
        // channel.
        val payType = if (layoutAliPay.isSelected) PayHelper.getAliPayType() else PayHelper.getWxPayType()
        // With orderId "A1", amount 50, type "00" and no "from" extra, the payload is
        // {"order_id":"A1","charge_money":5000.0,"charge_type":"00","charge_from":"default"}; the
        // Double multiplication gives 5000.0 rather than 5000.
        payHelper.pay(this, payType,info,payHandler,
            "{\"order_id\":\"" + orderId + "\",\"charge_money\":" + chargeAmount * 100.0 + ",\"charge_type\":\"" + chargeType + "\",\"charge_from\":\"" +
                    (if (intent.getStringExtra("from")?.isNotEmpty() == true) intent.getStringExtra("from") else "default") + "\"}")
    }

    // Shows each amount option in the two-column grid, with no click handling of its own.
    class ChargeAdapter(itemDatas: ArrayList<SelectChargeBean>) :
        SimpleAdapter<SelectChargeBean>(itemDatas, R.layout.item_charge) {
        override fun bindItem(holder: SimpleAdapter.BaseViewHolder, data: SelectChargeBean, position: Int) {
            holder.itemView.run {
                tvChargeMoney.text = data.value.toString()
                // The flags run opposite ways: the selected option's container is disabled while
                // its text and unit are enabled, and the reverse holds for unselected options.
                itemLayout.isEnabled = !data.isSelect
                tvChargeMoney.isEnabled = data.isSelect
                tvChargeMoneyUnit.isEnabled = data.isSelect
            }
        }
    }

}
