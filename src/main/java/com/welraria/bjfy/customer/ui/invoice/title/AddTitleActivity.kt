/*
 * Screen for creating or editing an invoice title, either company (type 0) or personal (type 1).
 * initData reads the "action" extra and picks the starting type. setInvoiceType then restyles the
 * two tabs and shows or hides the company rows, and fillForm loads the fields from editedTitle
 * when its type matches. The commit button checks the required fields for the current type.
 * submitTitle then copies the form into editedTitle and hands it to AddTitleViewModel; its
 * callback returns the title under the "data" extra with RESULT_OK and closes the screen.
 */
package com.welraria.bjfy.customer.ui.invoice.title

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.InvoiceTitle
import com.zd.corelibrary.ext.setDrawable
import kotlinx.android.synthetic.main.activity_add_invoice_title.*

class AddTitleActivity : BaseActivity<AddTitleViewModel>() {

    // Starts at -1, outside the 0..1 range, so the first setInvoiceType call never hits the early
    // return and always paints the tabs and company rows.
    private var invoiceType: Int = -1

    // Read once from the "title" extra, or a fresh InvoiceTitle when absent. submitTitle writes
    // the form into this same object before the request, so if the save does not finish, the typed
    // values stay in it and fillForm shows them again.
    private val editedTitle: InvoiceTitle by lazy {
        intent?.getParcelableExtra<InvoiceTitle>("title") ?: InvoiceTitle()
    }

    // Only "modify" makes the save send status "01" with the existing id.
    private var action: String = ""

    override fun initData() {
        action = intent.getStringExtra("action") ?: ""
        // Any other action sets no type, so invoiceType stays -1, and commit then validates as a
        // company title because -1 falls into the else branch.
        when (action) {
            "add" -> {
                setInvoiceType(0)
                fillForm()
            }

            "modify" -> {
                iv_default.isChecked = editedTitle.isDefault == "01"
                // Starts on the type saved with the title, so fillForm finds a match and loads
                // every field.
                setInvoiceType(editedTitle.invoiceType)
                fillForm()
            }

            "used" -> {
                // Type comes from the "invoiceType" extra, defaulting to 0 (company); fillForm
                // fills the form only if editedTitle has that same type, otherwise it clears it.
                setInvoiceType(intent.getIntExtra("invoiceType", 0))
                fillForm()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Switching tabs reloads the form. For example, while editing a personal title (type 1),
        // tapping company calls setInvoiceType(0), and fillForm clears every field because 0 != 1;
        // tapping personal again restores the saved values. Tapping the active tab skips the
        // restyle but still reloads, dropping unsaved edits.
        tv_invoice_header_company.setOnClickListener {
            setInvoiceType(0)
            fillForm()
        }

        tv_invoice_header_personal.setOnClickListener {
            setInvoiceType(1)
            fillForm()
        }

        btn_commit.setOnClickListener {
            when (invoiceType) {
                // A personal title needs only a non-blank header; the hidden tax number row is not
                // checked.
                1 -> { //个人
                    if (ed_invoice_header.text.trim().isEmpty()) {
                        // If ToastUtils throws, a centred system Toast shows the same message
                        // instead.
                        try {
                            ToastUtils.show("请输入发票抬头！")
                        } catch (e: Exception) {
                            Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT)
                                    .apply {
                                        setGravity(
                                                Gravity.CENTER,
                                                0,
                                                0
                                        )
                                        show()
                                    }
                        }
                    } else {
                        submitTitle()
                    }
                }

                else -> { //公司
                    // Checks run in order, so a blank header is reported before a blank tax number
                    // and only one message shows per tap.
                    when {
                        ed_invoice_header.text.trim().isEmpty() -> {
                            try {
                                ToastUtils.show("请输入发票抬头！")
                            } catch (e: Exception) {
                                Toast.makeText(applicationContext, "请输入发票抬头！", Toast.LENGTH_SHORT)
                                        .apply {
                                            setGravity(
                                                    Gravity.CENTER,
                                                    0,
                                                    0
                                            )
                                            show()
                                        }
                            }
                        }

                        ed_company_tax_num.text.trim().isEmpty() -> {
                            try {
                                ToastUtils.show("请输入企业税号！")
                            } catch (e: Exception) {
                                Toast.makeText(applicationContext, "请输入企业税号！", Toast.LENGTH_SHORT)
                                        .apply {
                                            setGravity(
                                                    Gravity.CENTER,
                                                    0,
                                                    0
                                            )
                                            show()
                                        }
                            }
                        }

                        else -> submitTitle()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.zd.traveller.baiyin.R.layout.activity_add_invoice_title
    }

    private fun setInvoiceType(@IntRange(from = 0, to = 1) type: Int) {
        if (invoiceType == type) {
            return
        }
        invoiceType = type
        if (type == 0) {
            tv_invoice_header_company.setDrawable(com.zd.traveller.baiyin.R.drawable.icon_operating_selected)
            tv_invoice_header_personal.setDrawable(com.zd.traveller.baiyin.R.drawable.icon_operating_normal)
            tv_invoice_header_company.setTextColor(
                    ContextCompat.getColor(
                            this,
                            com.zd.traveller.baiyin.R.color.black85
                    )
            )
            tv_invoice_header_personal.setTextColor(
                    ContextCompat.getColor(
                            this,
                            com.zd.traveller.baiyin.R.color.black65
                    )
            )
            ed_invoice_header.hint = "请输入企业名称"
        } else {
            tv_invoice_header_company.setDrawable(com.zd.traveller.baiyin.R.drawable.icon_operating_normal)
            tv_invoice_header_personal.setDrawable(com.zd.traveller.baiyin.R.drawable.icon_operating_selected)
            tv_invoice_header_company.setTextColor(
                    ContextCompat.getColor(
                            this,
                            com.zd.traveller.baiyin.R.color.black65
                    )
            )
            tv_invoice_header_personal.setTextColor(
                    ContextCompat.getColor(
                            this,
                            com.zd.traveller.baiyin.R.color.black85
                    )
            )
            ed_invoice_header.hint = "请输入发票抬头"
        }
        // Each company row and its divider view are set to GONE for personal titles so they take
        // no space, and made visible for any other type.
        when (type) {
            1 -> {
                ll_company_tax_num.visibility = View.GONE
                ll_company_address.visibility = View.GONE
                ll_company_tel.visibility = View.GONE
                ll_company_account_bank.visibility = View.GONE
                ll_company_account_num.visibility = View.GONE
                v_company_tax_num.visibility = View.GONE
                v_company_address.visibility = View.GONE
                v_company_tel.visibility = View.GONE
                v_company_account_bank.visibility = View.GONE
                v_company_account_num.visibility = View.GONE
            }

            else -> {
                ll_company_tax_num.visibility = View.VISIBLE
                ll_company_address.visibility = View.VISIBLE
                ll_company_tel.visibility = View.VISIBLE
                ll_company_account_bank.visibility = View.VISIBLE
                ll_company_account_num.visibility = View.VISIBLE
                v_company_tax_num.visibility = View.VISIBLE
                v_company_address.visibility = View.VISIBLE
                v_company_tel.visibility = View.VISIBLE
                v_company_account_bank.visibility = View.VISIBLE
                v_company_account_num.visibility = View.VISIBLE
            }
        }
    }

    private fun fillForm() {
        // Uses editedTitle only when its type equals the current one; otherwise null empties every
        // field and leaves the default box unchecked, since only "01" checks it.
        val invoiceTitle = if (invoiceType == editedTitle.invoiceType) editedTitle else null
        ed_invoice_header.setText(invoiceTitle?.invoiceTitle ?: "")
        ed_company_tax_num.setText(invoiceTitle?.taxNo ?: "")
        ed_company_address.setText(invoiceTitle?.businessAddress ?: "")
        ed_company_tel.setText(invoiceTitle?.phone ?: "")
        ed_company_account_bank.setText(invoiceTitle?.openBank ?: "")
        ed_company_account_num.setText(invoiceTitle?.accountNo ?: "")
        iv_default.isChecked = invoiceTitle?.isDefault == "01"
    }

    private fun submitTitle() {
        // Every field is copied, hidden company ones too, so a personal title still carries
        // whatever fillForm last loaded into those rows, or empty strings.
        editedTitle.invoiceTitle = ed_invoice_header.text.trim().toString()
        editedTitle.invoiceType = invoiceType
        editedTitle.taxNo = ed_company_tax_num.text.trim().toString()
        editedTitle.businessAddress = ed_company_address.text.trim().toString()
        editedTitle.phone = ed_company_tel.text.trim().toString()
        editedTitle.openBank = ed_company_account_bank.text.trim().toString()
        editedTitle.accountNo = ed_company_account_num.text.trim().toString()
        // Stored as "01" when checked and "00" otherwise, the codes fillForm compares against.
        editedTitle.isDefault = if (iv_default.isChecked) {
            "01"
        } else {
            "00"
        }
        // The lambda is passed to the view model as onSuccess; it returns the updated editedTitle
        // to the caller under "data" with RESULT_OK, then closes the screen.
        viewModel.submitTitle(
                action == "modify", editedTitle
        ) {
            val intent = Intent()
            intent.putExtra("data", editedTitle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
