/*
 * Collects invoice details for a list of items passed in through the Intent and submits an invoice
 * request through the view model. On start it reads the items and the total, fetches the saved
 * titles, and fills the form from the title flagged as default. The two type tabs clear the form
 * and show or hide the enterprise-only rows. The title picker filters the saved titles by the
 * current type. It opens a dialog, or opens AddTitleActivity when no title matches; that screen's
 * result reloads the titles and selects the new one. Submission checks the fields in order, then
 * calls makeInvoice, which on success opens the result screen and finishes this one.
 */
package com.welraria.bjfy.customer.ui.invoice.make

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.R
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.welraria.bjfy.customer.net.bean.QueryInvoiceList
import com.welraria.bjfy.customer.ui.invoice.order.QueryInvoicedListActivity
import com.welraria.bjfy.customer.ui.invoice.title.AddTitleActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.setInputText

class MakeInvoiceActivity : BaseActivity<MakeInvoiceViewModel>() {

  private var invoiceType = 0 // 0 =》 企业  1 =》 个人

  /**
   * Saved titles from the last queryInvoiceTitles callback. This stays null until the callback
   * runs, and while it is null the picker treats the list as empty.
   */
  private var titles: List<InvoiceTitle>? = null

  /**
   * The title whose values were last filled into the form. Either type tab clears it, and the
   * dialog uses it to mark the checked row.
   */
  private var selectedTitle: InvoiceTitle? = null

  /**
   * Only one chooser dialog is held at a time. showTitleDialog dismisses the previous one before
   * replacing it.
   */
  private var dialog: Dialog? = null

  /**
   * The raw amount from the Intent extra "total", which defaults to 0. It is divided by 100 only
   * for display.
   */
  private var total: Float = 0F

  /**
   * The items being invoiced, copied from the Intent and passed unchanged to makeInvoice.
   */
  private val operatingList by lazy { ArrayList<QueryInvoiceList>() }
  /**
   * Falls back to an empty string when the extra is absent. It is forwarded both to makeInvoice
   * and to the list screen opened on back.
   */
  private val orderType by lazy { intent.getStringExtra("order_type") ?: "" }

  override fun getLayoutId(): Int {
    return com.zd.traveller.baiyin.R.layout.activity_make_invoice
  }

  override fun initView(savedInstanceState: Bundle?) {
    bindClickListeners()
  }

  override fun initData() {
    operatingList.addAll(intent.getSerializableExtra("operating") as ArrayList<QueryInvoiceList>)
    total = intent.getFloatExtra("total", 0F)
    val tvTotal = findViewById<TextView>(R.id.tv_invoice_money)

    // Example: a total of 12345F becomes 123.45 and shows "¥123.45". The format rounds to two
    // decimals.
    tvTotal.text = "¥%.2f".format(total / 100)

    // The callback stores the fetched list before choosing a default, because selectDefaultTitle
    // reads the titles field.
    viewModel.queryInvoiceTitles {
      titles = it
      selectDefaultTitle()
    }
  }

  /**
   * Each title whose isDefault equals "01" is applied in turn, so if several match, the last one
   * wins. If none match, the form keeps its current state.
   */
  private fun selectDefaultTitle() {
    titles?.forEach {
      if (it.isDefault == "01") {
        selectedTitle = it
        setInvoiceType(it.invoiceType)
        fillTitleFields(it)
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun bindClickListeners() {
    // Tapping a type tab drops the selected title and empties all six title fields, even when that
    // tab is already active.
    findViewById<TextView>(R.id.tv_invoice_header_company)
      .setOnClickListener {
        selectedTitle = null
        setInvoiceType(0)
        fillTitleFields()
      }
    findViewById<TextView>(R.id.tv_invoice_header_personal)
      .setOnClickListener {
        selectedTitle = null
        setInvoiceType(1)
        fillTitleFields()
      }
    findViewById<ImageView>(R.id.iv_select_invoice_title).setOnClickListener {
      showTitleChooser()
    }

    findViewById<Button>(R.id.btn_commit)
      .setOnClickListener {
        submit()
      }
  }

  /**
   * Checks run in order and stop at the first failure: header, then tax number for enterprise
   * only, then email. If ToastUtils.show throws, the same message is shown as a centered short
   * Toast instead.
   */
  private fun submit() {
    if (invoiceType == 1) {
      val invoiceHeader = findViewById<EditText>(R.id.tv_invoice_header).text
      if (invoiceHeader.trim().isEmpty()) {
        try {
          ToastUtils.show("请输入发票抬头！")
        } catch (e: Exception) {
          Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT).apply { setGravity(
            Gravity.CENTER, 0, 0) }.show()
        }
      } else {
        val email = findViewById<EditText>(R.id.ed_email).text
        // The trimmed text is checked with RegexUtils.isEmail, so an empty or whitespace-only
        // field fails this check.
        if (!RegexUtils.isEmail(email.trim())) {
          try {
            ToastUtils.show("请设置正确的电子邮箱！")
          } catch (e: Exception) {
            Toast.makeText(applicationContext, "请设置正确的电子邮箱！", Toast.LENGTH_SHORT).apply { setGravity(
              Gravity.CENTER, 0, 0) }.show()
          }
        } else {
          submitInvoice()
        }
      }
    } else {
      val invoiceHeader = findViewById<EditText>(R.id.tv_invoice_header).text
      if (invoiceHeader.trim().isEmpty()) {
        try {
          ToastUtils.show("请输入发票抬头！")
        } catch (e: Exception) {
          Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT).apply { setGravity(
            Gravity.CENTER, 0, 0) }.show()
        }
      } else {
        val invoiceTax = findViewById<EditText>(R.id.tv_company_tax_num).text
        if (invoiceTax.trim().isEmpty()) {
          try {
            ToastUtils.show("请输入企业税号！")
          } catch (e: Exception) {
            Toast.makeText(applicationContext, "请输入企业税号！", Toast.LENGTH_SHORT).apply { setGravity(
              Gravity.CENTER, 0, 0) }.show()
          }
        } else {
          val email = findViewById<EditText>(R.id.ed_email).text
          if (!RegexUtils.isEmail(email.trim())) {
            try {
              ToastUtils.show("请设置正确的电子邮箱！")
            } catch (e: Exception) {
              Toast.makeText(applicationContext, "请设置正确的电子邮箱！", Toast.LENGTH_SHORT).apply { setGravity(
                Gravity.CENTER, 0, 0) }.show()
            }
          } else {
            submitInvoice()
          }
        }
      }
    }
  }

  /**
   * All six title fields and the email are read regardless of type. For the personal type, the
   * hidden enterprise fields still hold whatever the last applied title put there, and they are
   * sent as well.
   */
  private fun submitInvoice() {
    val invoiceHeader = findViewById<EditText>(R.id.tv_invoice_header)
      .text.trim().toString()
    val invoiceTax = findViewById<EditText>(R.id.tv_company_tax_num)
      .text.trim().toString()
    val invoiceAddress = findViewById<EditText>(R.id.tv_company_address)
      .text.trim().toString()
    val invoiceTel = findViewById<EditText>(R.id.tv_company_tel)
      .text.trim().toString()
    val invoiceBank = findViewById<EditText>(R.id.tv_company_account_bank)
      .text.trim().toString()
    val invoiceAccount = findViewById<EditText>(R.id.tv_company_account_num)
      .text.trim().toString()
    val receiver = findViewById<EditText>(R.id.ed_email)
      .text.trim().toString()
    // Only a success callback is given here. On success it opens MakeInvoiceResultActivity and
    // then finishes this screen.
    viewModel.makeInvoice(orderType, invoiceType, invoiceHeader, invoiceTax, invoiceAddress, invoiceTel, invoiceBank, invoiceAccount, receiver, operatingList) {
      MakeInvoiceResultActivity.start(this)
      finish()
    }
  }

  /**
   * Only titles matching the current invoiceType are offered. With titles still null, the list
   * stays empty and the add-title screen opens instead.
   */
  private fun showTitleChooser() {
    val list = arrayListOf<InvoiceTitle>()
    titles?.filter {
      it.invoiceType == invoiceType
    }?.let {
      list.addAll(it)
    }
    // Request code 1001 is not checked on return. onActivityResult reacts to any result that
    // carries an InvoiceTitle under "data".
    if (list.isEmpty()) {
      // 打开新建抬头页面
      startActivityForResult(Intent(this, AddTitleActivity::class.java)
        .putExtra("invoiceType", invoiceType)
        .putExtra("action", "used"), 1001)
    } else {
      showTitleDialog(list, selectedTitle)
    }
  }

  /**
   * The selected argument is captured once, when the adapter is built, to decide which row shows
   * the checked icon.
   */
  private fun showTitleDialog(list: List<InvoiceTitle>, selected: InvoiceTitle?) {
    val dialogContentView = layoutInflater.inflate(com.zd.traveller.baiyin.R.layout.dialog_invoice_title_list, null, false)

    dialogContentView.findViewById<TextView>(com.zd.traveller.baiyin.R.id.tv_dismiss).setOnClickListener {
      dialog?.dismiss()
    }

    // The adapter keeps the filtered list it was given, so the item click indexes into that same
    // list.
    dialogContentView.findViewById<RecyclerView>(com.zd.traveller.baiyin.R.id.rv_invoice_title)
      .adapter = object :
      SimpleAdapter<InvoiceTitle>(list, com.zd.traveller.baiyin.R.layout.item_invoice_title) {
      init {
        // 选中抬头后回填并关闭弹窗
        setOnItemClickListener { position, _ ->
          list[position].let {
            // Applying a tapped row follows the same order as the default selection: remember it,
            // switch the type, then fill the fields.
            selectedTitle = it
            setInvoiceType(it.invoiceType)
            fillTitleFields(it)
          }
          dialog?.dismiss()
        }
      }

      override fun bindItem(helper: SimpleAdapter.BaseViewHolder, item: InvoiceTitle, position: Int) {
        // The icon goes in the right compound-drawable slot. The == comparison uses
        // InvoiceTitle.equals, not identity.
        helper.containerView!!.findViewById<TextView>(R.id.tv_invoice_title)
          .setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (item == selected) com.zd.traveller.baiyin.R.drawable.icon_operating_selected else
            com.zd.traveller.baiyin.R.drawable.icon_operating_normal, 0)
        helper.containerView!!.findViewById<TextView>(R.id.tv_invoice_title).text = item.invoiceTitle
      }
    }

    // Dismissing any earlier dialog first keeps two choosers from stacking when the picker is
    // opened again.
    dialog?.dismiss()

    dialog = DialogFactory.createDialog(this, true)
    // The content view is sized to the full screen width and wraps its height.
    dialog!!.setContentView(dialogContentView, ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT))
    dialog!!.show()
  }

  /**
   * Returns early when the type is unchanged, so the views are touched only on a real switch.
   * Otherwise it updates both tabs' icon and text color, the header hint, and the visibility of
   * five enterprise rows and their five separator views.
   */
  private fun setInvoiceType(@IntRange(from = 0, to = 1) type: Int) {
    if (invoiceType == type) {
      return
    }
    invoiceType = type
    findViewById<TextView>(R.id.tv_invoice_header_company)
      .setCompoundDrawablesWithIntrinsicBounds(if (type == 0)
        com.zd.traveller.baiyin.R.drawable.icon_operating_selected else com.zd.traveller.baiyin.R.drawable.icon_operating_normal, 0, 0, 0)
    findViewById<TextView>(R.id.tv_invoice_header_company)
      .setTextColor(ContextCompat.getColor(this,
        if (type == 0) com.zd.traveller.baiyin.R.color.black85 else com.zd.traveller.baiyin.R.color.black65))
    // Within the allowed range of 0 to 1, type != 1 means the same as type == 0. So the two tabs
    // always show opposite states.
    findViewById<TextView>(R.id.tv_invoice_header_personal)
      .setCompoundDrawablesWithIntrinsicBounds(if (type != 1)
        com.zd.traveller.baiyin.R.drawable.icon_operating_normal else com.zd.traveller.baiyin.R.drawable.icon_operating_selected, 0, 0, 0)
    findViewById<TextView>(R.id.tv_invoice_header_personal)
      .setTextColor(ContextCompat.getColor(this,
        if (type != 1) com.zd.traveller.baiyin.R.color.black65 else com.zd.traveller.baiyin.R.color.black85))
    if (type == 0) {
      findViewById<EditText>(R.id.tv_invoice_header)
        .setHint("请输入企业名称")
    } else {
      findViewById<EditText>(R.id.tv_invoice_header)
        .setHint("请输入发票抬头名称")
    }
    if (type == 1) {
      findViewById<LinearLayout>(R.id.ll_company_tax_num).visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_company_address).visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_company_tel).visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_company_account_bank).visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_company_account_num).visibility = View.GONE
      findViewById<View>(R.id.v_company_tax_num).visibility = View.GONE
      findViewById<View>(R.id.v_company_address).visibility = View.GONE
      findViewById<View>(R.id.v_company_tel).visibility = View.GONE
      findViewById<View>(R.id.v_company_account_bank).visibility = View.GONE
      findViewById<View>(R.id.v_company_account_num).visibility = View.GONE
    } else {
      // 显示企业其余发票项
      findViewById<LinearLayout>(R.id.ll_company_tax_num).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_company_address).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_company_tel).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_company_account_bank).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_company_account_num).visibility = View.VISIBLE
      findViewById<View>(R.id.v_company_tax_num).visibility = View.VISIBLE
      findViewById<View>(R.id.v_company_address).visibility = View.VISIBLE
      findViewById<View>(R.id.v_company_tel).visibility = View.VISIBLE
      findViewById<View>(R.id.v_company_account_bank).visibility = View.VISIBLE
      findViewById<View>(R.id.v_company_account_num).visibility = View.VISIBLE
    }
  }

  /**
   * With no argument, every field is set to an empty string. Null properties on a title also
   * become empty. The email field is never touched here.
   */
  private fun fillTitleFields(title: InvoiceTitle? = null) {
    findViewById<EditText>(R.id.tv_invoice_header).setInputText(title?.invoiceTitle ?: "")
    findViewById<EditText>(R.id.tv_company_tax_num).setInputText(title?.taxNo ?: "")
    findViewById<EditText>(R.id.tv_company_address).setInputText(title?.businessAddress ?: "")
    findViewById<EditText>(R.id.tv_company_tel).setInputText(title?.phone ?: "")
    findViewById<EditText>(R.id.tv_company_account_bank).setInputText(title?.openBank ?: "")
    findViewById<EditText>(R.id.tv_company_account_num).setInputText(title?.accountNo ?: "")
  }

  /**
   * Opens the invoiced-list screen with the same order type, applies the backward transition, and
   * then lets the default back handling finish this activity.
   */
  override fun onBackPressed() {
    startActivity(Intent(this, QueryInvoicedListActivity::class.java)
      .putExtra("order_type", orderType))
    overridePendingTransition(com.zd.traveller.baiyin.R.anim.backward_enter, com.zd.traveller.baiyin.R.anim.backward_exit)
    super.onBackPressed()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Runs only when the result carries an InvoiceTitle. The titles are reloaded, and the match is
    // found by type and title text, with the last match winning. If nothing matches, any
    // previously selected title is applied again.
    data?.getParcelableExtra<InvoiceTitle>("data")?.let { current ->
      viewModel.queryInvoiceTitles {
        titles = it
        titles?.forEach {
          if (it.invoiceType == current.invoiceType && it.invoiceTitle == current.invoiceTitle) {
            selectedTitle = it
          }
        }
        selectedTitle?.let {
          setInvoiceType(it.invoiceType)
          fillTitleFields(it)
        }
      }
    }
  }
}
