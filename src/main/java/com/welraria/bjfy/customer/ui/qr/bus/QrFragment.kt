/*
 * Shows a ride QR code and moves it through a chain of account states. loadQrState checks the
 * current user step by step, then asks the view model for a live code. Its callbacks set
 * currentState, and updateLayout turns that one value into the visible layouts, recording it in
 * lastState. When a code arrives, two coroutines run side by side: one counts the code's validity
 * and reloads at the end, the other writes the countdown onto the refresh button. onResume blocks
 * screen capture and starts this cycle, and onPause undoes it.
 */
package com.welraria.bjfy.customer.ui.qr.bus

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.BrightnessUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.NumberUtils
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.ui.bindchannel.BindChannelActivity
import com.welraria.bjfy.customer.ui.charge.ChargeActivity
import com.welraria.bjfy.customer.ui.journey.JourneyActivity
import com.welraria.bjfy.customer.ui.login.LoginActivity
import com.welraria.bjfy.customer.ui.qr.realname.RealNameActivity
import com.welraria.bjfy.customer.util.DialogFactory
import com.welraria.bjfy.customer.util.QrCodeUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.util.UserManager
import com.zd.corelibrary.ext.ToastExt
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.fragment_qr.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class QrFragment : BaseFragment<QrViewModel>() {
  /**
   * Handle for the button countdown from startStatusFlow. It is cancelled before each new code
   * starts and again in onPause.
   */
  private var refreshJob: Job? = null
  /**
   * Validity of the current code in seconds. It is 60 until the first code arrives, then it takes
   * the code's indate, and both coroutines read it.
   */
  private var countdownSeconds: Int = 60
  /**
   * Handle for the expiry timer from startPolling. It is cancelled in the same places as
   * refreshJob.
   */
  private var timerJob: Job? = null

  // 进入状态
  private var currentState: Int = -1

  /*无网络*/
  private val stateNoNetwork: Int = 1

  /*未登录*/
  private val stateNoUser: Int = 2

  /*未实名*/
  private val stateNeedRealName: Int = 3

  /*未开户*/
  private val stateNeedBindChannel: Int = 4

  /*未开通二维码*/
  private val stateNeedOpenQrCode: Int = 5

  /*提示用户充值*/
  private val stateNoMoney: Int = 6

  /*获取码动画*/
  private val stateLoadingQr: Int = 7

  /*异常订单*/
  private val stateException: Int = 8

  // lastState
  private var lastState: Int = -1

  // stateQr
  private var stateQr: Int = 0

  // 余额不足提示
  private var message: String = ""

  // 余额
  private var balance: Double = 0.0

  // max length
  private val maxCodeLength: Int = 400

  /**
   * Keeps the last exception dialog so the handling callback can dismiss it after the orders are
   * processed.
   */
  private var dialog: Dialog? = null

  override fun onResume() {
    super.onResume()

    onVisible(true)
    // FLAG_SECURE keeps the window out of screenshots and recordings while the code may be on
    // screen. onPause clears it again.
    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

    // Because lastState starts at -1 and stateQr is 0, brightness is raised here only when a code
    // was already showing before the pause.
    if (lastState == stateQr) {
      // 保持屏幕亮度
      BrightnessUtils.setWindowBrightness(requireActivity().window, 255)
    }

    // 加载二维码状态
    loadQrState()
  }

  private fun startPolling() {
    // The range 1..countdownSeconds is fixed when the flow starts. If indate is 60, the flow emits
    // 1 through 60, one per second, and the last value triggers a reload. If indate is 0, the
    // range is empty and no reload happens.
    timerJob = MainScope().launch {
      flow {
        // 二维码有效期内每秒计时一次
        for (second in 1..countdownSeconds) {
          delay(1000)
          emit(second)
        }
      }.flowOn(Dispatchers.IO)
        .collect { second ->
          // 二维码过期 重新获取
          if (second == countdownSeconds) {
            // Reloading keeps lastState at stateQr, so the old code stays visible until the new
            // one replaces it.
            loadQrState()
          }
        }
    }
  }

  private fun startStatusFlow() {
    // Emission runs on IO, but onEach comes after flowOn, so the button updates run in MainScope's
    // context.
    refreshJob = MainScope().launch {
      flow {
        // 每秒发出已过去的秒数
        var second = 0
        while (true) {
          emit(second.toString())
          delay(1000)
          second++
        }
      }.flowOn(Dispatchers.IO)
        .onEach { value ->
          when (val remaining = countdownSeconds - value.toInt()) {
            0 -> {
              // 倒计时结束
              cancel()
            }
            in 10..countdownSeconds -> {
              tvRefresh.isEnabled = false
              tvRefresh.text = "${remaining}刷新"
              tvRefresh.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            else -> {
              tvRefresh.isEnabled = false
              tvRefresh.text = "0${remaining}刷新"
              tvRefresh.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
          }
        }
        .catch {
          // If the flow fails, the button is enabled again with the plain label and the refresh
          // icon, so the user can reload by hand.
          tvRefresh.isEnabled = true
          tvRefresh.text = "刷新"
          tvRefresh.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_refresh, 0, 0, 0)
        }
        .collect {
          // 界面更新已在 onEach 中完成
        }
    }
  }

  /**
   * 加载余额
   */
  private fun loadBalance() {
    viewModel.getBalance({ bean ->
      if (bean != null) {
        // 余额
        balance = bean.balance

        // The balance is divided by 100 and shown with two decimals, so 1234.0 shows as 12.34. The
        // balance field keeps the undivided value.
        tvChannelInfo.text = "账户可用余额(${NumberUtils.format(bean.balance / 100, 2)}元)"
      }
    }, {
      ToastExt.showToast(requireContext(), it.message.toString())
    })
  }

  private fun loadDefaultContract() {
    viewModel.getDefaultContract({ bean ->
      if (bean?.payChannelId == "04") {
        loadBalance()
      } else {
        tvChannelInfo.text = "--"
      }
    }, {
      // 无
      tvChannelInfo.text = "--"
    })
  }

  /**
   * 异常账单
   */
  private fun loadExceptionOrders() {
    viewModel.getExceptionOrders({ qrExceptionOrderBeans ->
      if (qrExceptionOrderBeans != null) {
        // The orders are fetched once, and the click listener closes over them. Each click builds
        // a new dialog from that same list.
        tvShowException.setOnClickListener {
          dialog = DialogFactory.showExceptionDialog(requireActivity(), qrExceptionOrderBeans) {
            viewModel.handleExceptionOrders({
              // 处理完成 重新加载
              dialog?.dismiss()
              // After the orders are handled, the whole state chain is checked again from the
              // start.
              loadQrState()
            }, {
              ToastExt.showToast(requireContext(), it.message.toString())
            })
          }
          dialog?.show()
        }
      }
    }, {
      ToastExt.showToast(requireContext(), it.message.toString())
    })
  }

  /**
   * The checks run in a fixed order: login, real name, account, QR opening. Only a user who passes
   * all four reaches the network request. A null currentUser counts as not logged in.
   */
  private fun loadQrState() {
    // 没登录
    if (UserManager.currentUser?.userId.isNullOrEmpty()) {
      // 需要登录
      currentState = stateNoUser
    } else {
      // 没实名
      if (UserManager.currentUser?.realNameStatus != 0) {
        // 需要实名
        currentState = stateNeedRealName
      } else {
        // 没开户
        if (UserManager.currentUser?.isOPenAccount() == 0) {
          // 需要绑定通道
          currentState = stateNeedBindChannel
        } else {
          // 检查二维码是否已开通
          if (UserManager.currentUser?.isOpenQrcode() == 0) {
            // 需要开通
            currentState = stateNeedOpenQrCode
          } else {
            // During a refresh currentState stays stateQr, so the updateLayout call at the end
            // keeps the old code visible instead of the loading layout.
            if (lastState != stateQr) { // 获取二维码 先不显示码
              currentState = stateLoadingQr
            }

            // 获取实时码
            viewModel.getOnlineQrCode({ bean ->
              if (bean != null) {
                // qrCode
                val bitmap = createQrBitmap(bean.onlineQrData)
                if (bitmap == null) {
                  ToastUtils.showShort("二维码转换错误")
                } else {
                  imgQR.setImageBitmap(bitmap)
                }

                // The countdown length comes from the server, so both coroutines started below
                // follow it.
                countdownSeconds = bean.indate

                currentState = stateQr

                // 保持屏幕亮度
                BrightnessUtils.setWindowBrightness(requireActivity().window, 255)

                // The previous timer and countdown are cancelled first, so two timers never reload
                // the code in parallel and only one countdown writes the refresh button.
                timerJob?.cancel()
                refreshJob?.cancel()

                // 轮询二维码的状态
                if (currentState == stateQr) {
                  startPolling()
                  // 倒计时
                  startStatusFlow()
                }
              }
            }, {
              // Server error codes map to states: 10 needs an account, 11 needs a top-up and keeps
              // the message, 18 needs the QR opened, 29 has exception orders. Any other code shows
              // a toast and the no-network layout.
              currentState = when (it.code) {
                10 -> {
                  // 需要开户
                  stateNeedBindChannel
                }
                11 -> {
                  // 需要充值
                  message = it.message ?: ""

                  stateNoMoney
                }
                18 -> {
                  // 需要开通二维码
                  stateNeedOpenQrCode
                }
                29 -> {
                  // 异常订单
                  stateException
                }
                else -> {
                  ToastExt.showToast(requireContext(), it.message.toString())

                  // 无网络
                  stateNoNetwork
                }
              }
            }, {
              // 刷新界面
              updateLayout()
            })
          }
        }
      }
    }

    // ui
    updateLayout()
  }

  /**
   * QrCode
   */
  private fun createQrBitmap(content: String): Bitmap? {
    // color
    val color: Int = if (content.length > maxCodeLength) {
      // mode
      when (content.substring(396, 398)) {
        // green
        "01" -> {
          -16205187
        }

        // orange
        "02" -> {
          -149958
        }

        // red
        "03" -> {
          -115936
        }
        else -> {
          Color.BLACK
        }
      }
    } else {
      Color.BLACK
    }

    // The chosen colour goes to QrCodeUtils, which draws the bitmap; the return value can be null
    // when that fails.
    return QrCodeUtils.createQrBitmap(requireContext(), content, 1000, 0, color)
  }

  override fun initView(bundle: Bundle?) {
    layoutRecord.setOnClickListener {
      UserAuthHelper.launchPage(requireContext(), JourneyActivity::class.java)
    }

    // The no-network retry and the countdown button both rerun the full state chain.
    tvToRefresh.setOnClickListener {
      loadQrState()
    }

    tvToLogin.setOnClickListener {
      startActivity(Intent(context, LoginActivity::class.java))
    }

    tvRefresh.setOnClickListener {
      loadQrState()
    }

    layoutPayChannel.setOnClickListener {
      openBindChannel()
    }
  }

  private fun openBindChannel() {
    val intent = Intent(requireContext(), BindChannelActivity::class.java)
    // The same name_type extra is passed to RealNameActivity in updateLayout.
    intent.putExtra("name_type", "qr_fragment")
    startActivity(intent)
  }

  override fun getLayoutId(): Int = R.layout.fragment_qr

  override fun initData() {
  }

  override fun onPause() {
    super.onPause()
    // Cancels the view model's own request jobs, so callbacks from an unfinished request don't run
    // while the fragment is paused.
    viewModel.jobs.forEach {
      // 停止轮询
      it.cancel()
    }

    // 取消状态刷新
    timerJob?.cancel()

    // 恢复原来的亮度
    resetBrightness()

    // 移除限制
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

    // 刷新
    refreshJob?.cancel()
  }

  private fun resetBrightness() {
    val lp = requireActivity().window.attributes
    // BRIGHTNESS_OVERRIDE_NONE lets the window fall back to the system brightness. This undoes the
    // 255 set while a code is shown.
    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    requireActivity().window.attributes = lp
  }

  /**
   * 设置状态
   */
  private fun updateLayout() {
    // Recorded first, so the next loadQrState can tell whether a code was on screen.
    lastState = currentState

    // 一次性隐藏所有布局
    layoutQr.visibility = View.GONE
    layoutNoMoney.visibility = View.GONE
    layoutNotOpen.visibility = View.GONE
    layoutNoNet.visibility = View.GONE
    layoutNoUser.visibility = View.GONE
    layoutGettingQr.visibility = View.GONE
    layoutExceptionOrder.visibility = View.GONE
    layoutRecord.visibility = View.GONE
    layoutBottom.visibility = View.GONE

    // States with no branch, such as the initial -1, leave every layout hidden.
    when (currentState) {
      stateNoNetwork -> {
        // 无网络
        layoutNoNet.visibility = View.VISIBLE
      }
      stateNoUser -> {
        // 跳去登录
        layoutNoUser.visibility = View.VISIBLE
      }
      stateNeedRealName -> {
        // 需要实名
        layoutNotOpen.visibility = View.VISIBLE
        // Three states share layoutNotOpen, so tvToOpen gets a new listener each time to fit the
        // current state.
        tvToOpen.setOnClickListener {
          startActivity(Intent(requireContext(), RealNameActivity::class.java).putExtra("name_type", "qr_fragment"))
        }
      }
      stateNeedBindChannel -> {
        // 需要开通支付通道
        layoutNotOpen.visibility = View.VISIBLE
        tvToOpen.setOnClickListener {
          openBindChannel()
        }
      }
      stateNeedOpenQrCode -> {
        // 需要注册二维码
        layoutNotOpen.visibility = View.VISIBLE
        tvToOpen.setOnClickListener {
          openBindChannel()
        }
      }
      stateNoMoney -> {
        // 用户无余额 无法刷码
        layoutBottom.visibility = View.VISIBLE
        layoutNoMoney.visibility = View.VISIBLE
        tvNoMoney.text = message

        // 充值记录item
        layoutRecord.visibility = View.VISIBLE

        tvDo.setOnClickListener {
          // 提现中不允许充值
          if (UserManager.currentUser?.isWithdraw() == 1) {
            ToastExt.showToast(requireActivity(), "你当前正在提现操作，无法进行充值")
          } else {
            ChargeActivity.start(requireContext())
          }
        }

        // 查询一下当前余额
        loadDefaultContract()
      }

      stateQr -> {
        layoutQr.visibility = View.VISIBLE

        layoutRecord.visibility = View.VISIBLE

        layoutBottom.visibility = View.VISIBLE

        // 查询一下当前余额
        loadDefaultContract()
      }

      stateLoadingQr -> {
        layoutGettingQr.visibility = View.VISIBLE

        layoutRecord.visibility = View.VISIBLE

        layoutBottom.visibility = View.VISIBLE

        // The channel text is reset until loadDefaultContract returns a balance.
        tvChannelInfo.text = "--"

        // 查询一下当前余额
        loadDefaultContract()
      }

      stateException -> {
        layoutExceptionOrder.visibility = View.VISIBLE
        loadExceptionOrders()
      }
    }
  }
}
