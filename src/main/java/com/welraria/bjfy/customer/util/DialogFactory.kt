/*
 * Builds every dialog in code, without layout files. Small helpers make a padded vertical column,
 * styled text rows and flat buttons. The dialogs are white, either centred at 80% of the screen
 * width or docked at the bottom at full width. Most public methods only choose texts and callbacks
 * and then go through twoButtonDialog or passwordDialog. The pay-type list and the date picker
 * build their own content. Colours are "#AARRGGBB" strings parsed when each view is styled, and
 * fen amounts are turned into two-decimal text by yuan. Only some methods call show(); the others
 * return the dialog for the caller to show.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.welraria.bjfy.customer.net.bean.PayChannelBean
import com.welraria.bjfy.customer.net.bean.nfc.ExceptionOrderBean
import com.welraria.bjfy.customer.net.bean.qr.QRExceptionOrderBean
import com.zd.calendarlibrary.calendarview.CalendarDate
import com.zd.corelibrary.ext.DimenUtils
import java.util.Calendar
import java.util.Date

/** The app's dialogs. */
object DialogFactory {
    /**
     * TEXT is for main text, TEXT_LIGHT for secondary text and the default left or cancel button,
     * and GREEN for the default right button, selected rows and picked days.
     */
    private const val TEXT = "#D9000000"
    private const val TEXT_LIGHT = "#A6000000"
    private const val GREEN = "#FF13B3B9"
    /**
     * Digits in the payment password. The input filter caps the field at this length, and reaching
     * it submits.
     */
    private const val PASSWORD_LENGTH = 6

    /** A spinner over the screen while a request runs; Back does not close it. */
    fun createLoadingDialog(context: Context): Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
        // The transparent window background leaves only the spinner visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** A bare white dialog without a title; the caller sets its content view. */
    fun createDialog(context: Context, cancelable: Boolean): Dialog = Dialog(context).apply {
        // A window feature must be requested before content is set, and every caller here sets its
        // content afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(cancelable)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    /**
     * A title (and message, when not empty) over two buttons. Each button closes the dialog, then the
     * left one runs [onLeft] and the right one [onRight]. The colours ("#AARRGGBB") tint the button
     * texts; null keeps grey for the left and green for the right. Back does not close it.
     */
    fun createDialog(
        context: Context, title: String?, content: String?, leftText: String, rightText: String,
        leftColor: String?, rightColor: String?, onRight: () -> Unit, onLeft: () -> Unit
    ): Dialog = twoButtonDialog(context, title, content, leftText, rightText, leftColor, rightColor, onRight, onLeft)

    /** [createDialog] with the default button colours. */
    fun createDialog(
        context: Context, title: String?, content: String?, leftText: String, rightText: String,
        onRight: () -> Unit, onLeft: () -> Unit
    ): Dialog = createDialog(context, title, content, leftText, rightText, null, null, onRight, onLeft)

    /** Asks to confirm [title]: "取消" closes it, "确定" closes it and runs [onConfirm]. */
    fun createConfirmDialog(context: Context, title: String = "提示", onConfirm: () -> Unit): Dialog =
        createDialog(context, title, null, "取消", "确定", onConfirm, {})

    /** Shows [content] with "取消" and "确定": "确定" goes on (closes it), "取消" runs [onDefault], the leaving action. */
    fun showHintDialog(context: Context, content: String, onDefault: () -> Unit): Dialog =
        createDialog(context, "提示", content, "取消", "确定", {}, onDefault).apply { show() }

    /** Offers to download the digital RMB wallet app: "去下载" runs [onDownload], "取消" [onCancel]. */
    fun showWalletDownloadDialog(context: Context, onDownload: () -> Unit, onCancel: () -> Unit): Dialog =
        createDialog(context, "提示", "您尚未安装数字人民币App，是否前往下载？", "取消", "去下载", onDownload, onCancel)
            .apply { show() }

    /** Shows how many ride-code orders failed to pay; "立即处理" runs [onHandle] and leaves the dialog open. */
    fun showExceptionDialog(context: Context, orders: List<QRExceptionOrderBean>, onHandle: () -> Unit): Dialog =
        twoButtonDialog(context, "异常订单", "您有${orders.size}笔乘车码订单未完成支付，请处理后再乘车",
            "取消", "立即处理", null, null, onHandle, {}, dismissOnRight = false).apply { show() }

    /** A top-up [order] paid but not written to the card: "重新写卡" runs [onWrite], "申请退款" [onRefund]. */
    fun createExceptionOrderDialog(
        context: Context, order: ExceptionOrderBean, onWrite: () -> Unit, onRefund: () -> Unit
    ): Dialog = createDialog(
        context, "异常订单",
        "卡号：${order.cardNo}\n充值金额：￥${yuan(order.amount)}\n下单时间：${order.orderTime ?: "--"}\n该订单尚未写卡，可重新写卡或申请退款",
        "申请退款", "重新写卡", onWrite, onRefund
    )

    /** Writing card [cardNo] failed with [message]; "重新写卡" runs [onRetry]. */
    fun createWriteCardErrorDialog(context: Context, message: String, cardNo: String, onRetry: () -> Unit): Dialog =
        createDialog(context, "写卡失败", "$message\n卡号：$cardNo", "取消", "重新写卡", onRetry, {})

    /** The payment password dialog for [amount] fen; see the overload with a fee. */
    fun createPasswordDialog(activity: Activity, amount: Int, onCancel: () -> Unit, onInput: (String) -> Unit): Dialog =
        passwordDialog(activity, amount, null, onCancel, onInput)

    /**
     * Asks for the 6-digit payment password to pay [amount] fen (with [fee] fen service charge shown).
     * The sixth digit closes it and hands the password to [onInput]; "取消" closes it and runs [onCancel].
     */
    fun createPasswordDialog(
        activity: Activity, amount: Int, fee: Int, onCancel: () -> Unit, onInput: (String) -> Unit
    ): Dialog = passwordDialog(activity, amount, fee, onCancel, onInput)

    /** The options picker's builder; [listener] gets the chosen index of each column. */
    fun createPickerBuilder(context: Context, listener: (Int, Int, Int, View?) -> Unit): OptionsPickerView.Builder =
        OptionsPickerView.Builder(context) { options1, options2, options3, v -> listener(options1, options2, options3, v) }
            .setCancelText("取消").setSubmitText("确定")

    /**
     * A bottom list of [payChannel]'s channels. Choosing one marks it (and for the wallet "05" the chosen
     * bank) as selected, closes the list and passes the bean and the chosen label to [onSelect]. The
     * account balance "04" can be chosen only when [balanceEnough]. For the wallet, [onWallet] gets true
     * when it has no bank yet (tapping its name), false for the "添加银行卡" row.
     */
    fun createPayTypeDialog(
        activity: Activity, payChannel: PayChannelBean?, balance: Double, balanceEnough: Boolean,
        onSelect: (PayChannelBean?, String?) -> Unit, onWallet: (Boolean) -> Unit
    ): Dialog {
        // Cancelable, so Back closes the list without calling onSelect or onWallet.
        val dialog = bottomDialog(activity)
        val root = column(activity)
        root.addView(text(activity, "选择支付方式", 17f, TEXT).apply { setTypeface(null, Typeface.BOLD) })
        // Marks exactly one channel selected, compared by identity. Inside that channel only the
        // given bank stays selected, and all its banks are cleared when bank is null. It then
        // dismisses and reports. The label passed on is the bank label for the wallet and the
        // plain channel name otherwise.
        val choose = { channel: PayChannelBean.ChannelInfo, bank: PayChannelBean.ChannelInfo.BankInfo?, label: String ->
            payChannel?.channelsInfo?.forEach { it.isSelected = it === channel }
            channel.bankInfo.forEach { it.isSelected = it === bank }
            dialog.dismiss()
            onSelect(payChannel, label)
        }
        // A null bean or a null channel list leaves only the title and the cancel row.
        payChannel?.channelsInfo?.forEach { channel ->
            val name = channelName(channel.channelId)
            when {
                // A wallet with no bank gets one row, and tapping it dismisses and calls
                // onWallet(true) instead of choosing.
                channel.channelId == "05" && channel.bankInfo.isEmpty() ->
                    root.addView(row(activity, name, false) { dialog.dismiss(); onWallet(true) })
                channel.channelId == "05" -> {
                    channel.bankInfo.forEach { bank ->
                        val label = TextFormatUtils.formatLabel(bank.bankName, bank.phoneNum)
                        // A wallet bank shows its tick only when both the wallet channel and that
                        // bank are selected. A wallet with two banks gives two rows, then the
                        // add-card row.
                        root.addView(row(activity, "$name $label", channel.isSelected && bank.isSelected) {
                            choose(channel, bank, label)
                        })
                    }
                    root.addView(row(activity, "添加银行卡", false) { dialog.dismiss(); onWallet(false) })
                }
                channel.channelId == "04" -> {
                    // The balance goes through yuan, via its toString, like the fen amounts
                    // elsewhere in this object.
                    val label = "$name（余额￥${yuan(balance.toString())}）"
                    // When the balance is not enough, the row is plain text dimmed to 40% with no
                    // click listener, so it cannot be chosen and never shows a tick.
                    root.addView(if (balanceEnough) row(activity, label, channel.isSelected) { choose(channel, null, name) }
                    else text(activity, "$label 余额不足", 15f, TEXT).apply { alpha = 0.4f })
                }
                else -> root.addView(row(activity, name, channel.isSelected) { choose(channel, null, name) })
            }
        }
        // The cancel row only dismisses; nothing is reported.
        root.addView(row(activity, "取消", false) { dialog.dismiss() }.apply { gravity = Gravity.CENTER })
        dialog.setContentView(root)
        return dialog
    }

    /**
     * The ride-date picker: a bottom sheet of the days in [ticketLeftInfo] (a list of {date "yyyy-MM-dd",
     * ticketLeft}) from [now] on, this month only unless [nextMonth]. Days with tickets left toggle;
     * [selected] starts ticked. "确定" closes it and hands the ticked days to [onPicked].
     */
    fun showDatePickerDialog(
        activity: Activity, now: Date, selected: ArrayList<CalendarDate>, ticketLeftInfo: Any?, nextMonth: Boolean,
        onPicked: (ArrayList<CalendarDate>) -> Unit
    ): Dialog {
        // first is today in the picker's 1-based month form, so Calendar's 0-based month gets 1
        // added.
        val today = Calendar.getInstance().apply { time = now }
        val first = CalendarDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        // Packs a date into one sortable number: month 3, day 5 adds 305 to year×10000, so
        // comparing keys compares dates.
        val key = { d: CalendarDate -> d.year * 10000 + d.month * 100 + d.day }
        // Drops entries that are not maps, lack a date string, or whose date does not split into
        // exactly three integers. A missing or non-numeric ticketLeft counts as 0. Then only days
        // from today on are kept, and unless nextMonth is set, only days in today's month and
        // year.
        val days = (ticketLeftInfo as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }.mapNotNull { day ->
            val parts = (day["date"] as? String)?.split("-")?.mapNotNull { it.toIntOrNull() }
            if (parts?.size != 3) null else CalendarDate(parts[0], parts[1], parts[2]) to ((day["ticketLeft"] as? Number)?.toInt() ?: 0)
        }.filter { (d, _) -> key(d) >= key(first) && (nextMonth || d.month == first.month && d.year == first.year) }
        // Preselected days stay ticked only if they are still listed with tickets left. picked is
        // a new list, so toggling never changes selected itself.
        val picked = ArrayList(selected.filter { s -> days.any { it.first == s && it.second > 0 } })
        val dialog = bottomDialog(activity)
        val root = column(activity)
        root.addView(text(activity, "选择乘车日期", 17f, TEXT).apply { setTypeface(null, Typeface.BOLD) })
        // Rows of seven in list order, not aligned to weekdays: the first row starts at the first
        // kept day, whatever weekday it is.
        days.chunked(7).forEach { week ->
            val line = LinearLayout(activity)
            week.forEach { (date, left) ->
                val cell = text(activity, "${date.month}-${date.day}\n余$left", 12f, TEXT).apply {
                    gravity = Gravity.CENTER
                    isSelected = date in picked
                    // paint reads isSelected when called, so it runs again after each toggle to
                    // recolour the cell.
                    val paint = { setBackgroundColor(if (isSelected) Color.parseColor(GREEN) else Color.TRANSPARENT) }
                    paint()
                    // Only days with tickets left get a listener. Sold-out days are dimmed to 40%
                    // and cannot be toggled.
                    if (left > 0) setOnClickListener {
                        isSelected = !isSelected
                        if (isSelected) picked.add(date) else picked.remove(date)
                        paint()
                    } else alpha = 0.4f
                }
                // Zero width with weight 1 splits each row into equal columns.
                line.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            // A short last row is padded with empty weighted views so its cells stay as wide as
            // those in full rows: 10 days give rows of 7 and 3, plus 4 spacers.
            repeat(7 - week.size) { line.addView(View(activity), LinearLayout.LayoutParams(0, 0, 1f)) }
            root.addView(line)
        }
        // onPicked gets the same picked list the cells edited, after the dialog is dismissed.
        root.addView(button(activity, "确定", GREEN) { dialog.dismiss(); onPicked(picked) })
        dialog.setContentView(root)
        // Unlike the pay-type list, this dialog shows itself before it is returned.
        dialog.show()
        return dialog
    }

    /**
     * Known channel ids map to display names; any other id is shown as it is.
     */
    private fun channelName(channelId: String): String = when (channelId) {
        "01" -> "支付宝"
        "02" -> "微信"
        "03" -> "招行一网通"
        "04" -> "在线账户"
        "05" -> "数字人民币"
        "07" -> "北京银行京彩钱包"
        "09" -> "北京银行"
        else -> channelId
    }

    /**
     * Divides the given string by "100" with NumberUtils.divide and prints the result with two
     * decimals in the default locale.
     */
    private fun yuan(fen: String?) = String.format("%.2f", NumberUtils.divide(fen, "100"))

    private fun passwordDialog(
        activity: Activity, amount: Int, fee: Int?, onCancel: () -> Unit, onInput: (String) -> Unit
    ): Dialog {
        // Centred and not cancelable, so Back cannot close it; only the cancel button or the sixth
        // digit does.
        val dialog = centreDialog(activity)
        val root = column(activity)
        root.addView(text(activity, "请输入支付密码", 17f, TEXT).apply {
            setTypeface(null, Typeface.BOLD); gravity = Gravity.CENTER
        })
        root.addView(text(activity, "￥${yuan(amount.toString())}", 24f, TEXT).apply { gravity = Gravity.CENTER })
        // Only the overload with a fee shows this line; the other passes null.
        if (fee != null) root.addView(text(activity, "手续费 ￥${yuan(fee.toString())}", 13f, TEXT_LIGHT).apply {
            gravity = Gravity.CENTER
        })
        val input = EditText(activity).apply {
            // A number keyboard, with the typed digits masked.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // Caps the field at six characters, so the watcher reaches length six only on the last
            // digit.
            filters = arrayOf(InputFilter.LengthFilter(PASSWORD_LENGTH))
            gravity = Gravity.CENTER
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Submits as soon as the sixth digit arrives, with no confirm tap. The dialog
                    // closes before onInput gets the text.
                    if (s?.length == PASSWORD_LENGTH) {
                        dialog.dismiss()
                        onInput(s.toString())
                    }
                }
            })
        }
        root.addView(input)
        // Dismisses before onCancel runs, as the other buttons do.
        root.addView(button(activity, "取消", TEXT_LIGHT) { dialog.dismiss(); onCancel() })
        dialog.setContentView(root, widthOf(activity))
        return dialog
    }

    private fun twoButtonDialog(
        context: Context, title: String?, content: String?, leftText: String, rightText: String,
        leftColor: String?, rightColor: String?, onRight: () -> Unit, onLeft: () -> Unit,
        dismissOnRight: Boolean = true
    ): Dialog {
        // Centred dialogs are never cancelable, so the user has to press a button.
        val dialog = centreDialog(context)
        val root = column(context)
        // A null or empty title or content adds no view, so a dialog with only a title has just
        // the heading and the buttons.
        if (!title.isNullOrEmpty()) root.addView(text(context, title, 17f, TEXT).apply {
            setTypeface(null, Typeface.BOLD); gravity = Gravity.CENTER
        })
        if (!content.isNullOrEmpty()) root.addView(text(context, content, 14f, TEXT_LIGHT).apply {
            gravity = Gravity.CENTER
        })
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Both buttons share the width equally. The right button gets its own copy of these
        // params.
        val half = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        buttons.addView(button(context, leftText, leftColor ?: TEXT_LIGHT) { dialog.dismiss(); onLeft() }, half)
        buttons.addView(button(context, rightText, rightColor ?: GREEN) {
            // With dismissOnRight false, as in the exception-order dialog, the dialog stays open
            // after onRight until the caller dismisses it or the left button is pressed.
            if (dismissOnRight) dialog.dismiss()
            onRight()
        }, LinearLayout.LayoutParams(half))
        root.addView(buttons)
        dialog.setContentView(root, widthOf(context))
        return dialog
    }

    /**
     * Not cancelable: every centred dialog here needs a button press to close.
     */
    private fun centreDialog(context: Context) = createDialog(context, false)

    /**
     * Cancelable, docked at the bottom at full width, on the white dialog without a title from
     * createDialog.
     */
    private fun bottomDialog(context: Context) = createDialog(context, true).apply {
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 80% of the display width in pixels: a 1080-pixel-wide screen gives 864.
     */
    private fun widthOf(context: Context) = ViewGroup.LayoutParams(
        (context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private fun column(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // 16 dp of padding on the top and sides, and 8 dp at the bottom.
        val pad = DimenUtils.dpToPx(context, 16f)
        setPadding(pad, pad, pad, pad / 2)
    }

    /**
     * sp goes to textSize, whose setter takes scaled pixels; each text also gets 8 dp of padding
     * above and below.
     */
    private fun text(context: Context, value: String, sp: Float, color: String) = TextView(context).apply {
        text = value
        textSize = sp
        setTextColor(Color.parseColor(color))
        val pad = DimenUtils.dpToPx(context, 8f)
        setPadding(0, pad, 0, pad)
    }

    private fun row(context: Context, value: String, selected: Boolean, onClick: () -> Unit) =
        text(context, if (selected) "$value ✓" else value, 15f, if (selected) GREEN else TEXT).apply {
            setOnClickListener { onClick() }
        }

    /**
     * A flat button: the background is transparent, so only its coloured text shows.
     */
    private fun button(context: Context, value: String, color: String, onClick: () -> Unit) = Button(context).apply {
        text = value
        setTextColor(Color.parseColor(color))
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { onClick() }
    }
}
