/*
 * Main screen activity that, on startup, asks once for location permission, refreshes the cached
 * user when logged in, and checks for an app update. Update info flows from the view model into
 * UpdateCallback and then showUpdateDialog, whose button asks for storage permission and then runs
 * DownloadTask. DownloadTask swaps the dialog content to a progress view and subscribes to the
 * download. Its error and completion handlers either dismiss the dialog or, for forced updates,
 * keep it open with a message view. The download subscription is kept in a field so onDestroy can
 * dispose it, and onNewIntent forwards tab extras to MainFragment.
 */
package com.welraria.bjfy.customer

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.BaseActivity
import com.welraria.bjfy.customer.net.bean.Update
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.net.bean.UserUpdateEvent
import com.welraria.bjfy.customer.ui.main.MainFragment
import com.welraria.bjfy.customer.util.InstallUtil
import com.welraria.bjfy.customer.util.LocationUtils
import com.welraria.bjfy.customer.util.UserAuthHelper
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.util.DialogFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.zd.corelibrary.ext.putText
import com.zd.corelibrary.ext.toast
import com.zd.corelibrary.utils.BackPressHelper
import com.zd.traveller.baiyin.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file

class MainActivity : BaseActivity<ActViewModel>() {
    /**
     * Time in ms of the last back press that only showed the prompt; 0 means none yet, so the
     * first press always prompts.
     */
    private var lastBackPressTime = 0L
    /**
     * Set by DownloadTask when the download starts, and disposed in onDestroy to stop further
     * progress and result callbacks.
     */
    private var download: Disposable? = null
    private val rxPermissions = RxPermissions(this)
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Shared by the update dialog and every view swapped into it: 70% of screen width, e.g. 756 px
     * on a 1080 px screen, with height wrapping content; computed once when the activity is
     * constructed.
     */
    val dialogLayoutParams = ViewGroup.LayoutParams((ScreenUtils.getScreenWidth() * 0.7f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // Defaults to true so a fresh install asks; both permission callbacks store false, so
        // later launches skip the request.
        if (SPUtils.getInstance().getBoolean("isLocation", true)) {
            requestLocationPermission()
        }
        // The user info is fetched only when logged in.
        if (!UserAuthHelper.isNotLoggedIn()) {
            loadUser()
        }

        // The update check runs on every initData, whatever the login or permission state.
        checkUpdate()
    }

    override fun onBackPressed() {
        // When the helper consumes the press, neither the exit check nor the timestamp update
        // runs.
        if (BackPressHelper.handleBackPress(this)) {
            return
        }
        val currentTime = System.currentTimeMillis()
        // Example: presses at 10000 ms and 11500 ms finish the activity; a second press at 12500
        // ms instead resets the timestamp and prompts again.
        if (currentTime - lastBackPressTime < 2000) {
            finish()
        } else {
            lastBackPressTime = currentTime
            toast("再按一次退出")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        download?.dispose()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            // Both default to -1 when the extra is absent; selectFragmentTab ignores a position of
            // -1 but passes a childIndex of -1 through unchanged.
            val index = getIntExtra("index", -1)
            val childIndex = getIntExtra("childIndex", -1)
            selectFragmentTab(index, childIndex)
        }
    }

    /**
     * 请求定位权限
     */
    fun requestLocationPermission() {
        // The request is bound to the activity's AutoDispose scope, so results are not delivered
        // after that scope ends.
        rxPermissions.request(*permissions)
            .`as`(AutoDispose.autoDisposable(scopeProvider()))
            .subscribe({ onPermissionResult(it) }, { onPermissionError(it) })
    }

    // Location permission is only requested once, whatever the result
    private fun onPermissionResult(granted: Boolean?) {
        // The granted value is never read here; the PERMISSION event is sent on both outcomes
        // after the flag is stored.
        SPUtils.getInstance().put("isLocation", false)
        UserUpdateEvent.sendEvent(UserUpdateEvent.PERMISSION)
    }

    private fun onPermissionError(error: Throwable?) {
        // The same as the result path, plus a failure toast.
        showToast(this, "获取权限失败")
        SPUtils.getInstance().put("isLocation", false)
        UserUpdateEvent.sendEvent(UserUpdateEvent.PERMISSION)
    }

    fun selectFragmentTab(position: Int, tab: Int) {
        if (position != -1) {
            // The unchecked cast throws if the R.id.fragment container does not hold a
            // MainFragment.
            val tabFragment = supportFragmentManager.findFragmentById(R.id.fragment) as MainFragment
            tabFragment.switchPage(position, tab)
        }
    }

    // 检查更新
    fun checkUpdate() {
        viewModel.getUpdateInfo(UpdateCallback()) { }
    }

    // 弹出更新界面
    private inner class UpdateCallback : (Update?) -> Unit {
        override fun invoke(update: Update?) {
            if (update != null) {
                // 检查版本
                if ((update.forceUpdate == 1) || (SPUtils.getInstance().getString("isShowUpdate", "0") != update.versionNo)) {
                    showUpdateDialog(update)
                }
            }
        }
    }

    fun loadUser() {
        viewModel.getUserInfo(UserSaver) { }
    }


    private object UserSaver : (UserBean?) -> Unit{
        override fun invoke(data: UserBean?) {
            // Clearing before saving means a null result leaves no cached user.
            UserManager.clearUser()
            if (data != null) {
                UserManager.saveUser(data)
            }
        }
    }

    private fun showUpdateDialog(update: Update) {
        val dialog = DialogFactory.createDialog(this, false)

        val contentView = View.inflate(this, R.layout.dialog_update, null)

        val updataMsg = contentView.findViewById<TextView>(R.id.tv_updataMsg)
        val updataVersion = contentView.findViewById<TextView>(R.id.tv_updataVersion)
        val updataButton = contentView.findViewById<Button>(R.id.button_updataButton)
        val updataCanler = contentView.findViewById<ImageView>(R.id.iv_updataCanler)

        updataMsg.putText(update.vermsg)
        updataVersion.putText(update.versionNo)
        // Only optional updates get the close icon and become cancelable; forced ones keep the
        // dialog's state from createDialog.
        if (update.forceUpdate != 1) {
            updataCanler.visibility = View.VISIBLE
            dialog.setCancelable(true)
        }

        updataCanler.setOnClickListener {
            // Only the close icon records the version. Cancelling by back press or outside touch
            // stores nothing, so the dialog returns on the next check.
            SPUtils.getInstance().put("isShowUpdate", update.versionNo)
            dialog.dismiss()
        }

        updataButton.setOnClickListener {
            if (!update.downUrl.isNullOrEmpty()) {
                // Storage permissions are requested first; DownloadTask runs when they are
                // granted, PermissionErrorTask when they are not.
                LocationUtils.requestLocationPermissions(
                    this@MainActivity,
                    scopeProvider(),
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    DownloadTask(update, dialog, this@MainActivity),
                    PermissionErrorTask(this)
                )
            } else {
                showToast(this@MainActivity, "apk下载地址为空")
            }
        }

        dialog.setContentView(contentView, dialogLayoutParams)
        dialog.show()
    }

    private class DownloadTask(
        private val update: Update,
        private val dialog: Dialog,
        private val activity: MainActivity
    ): () -> Unit {
        override fun invoke() {
            val dialogProgress = View.inflate(activity, R.layout.dialog_update_progress, null)
            val pbProgress = dialogProgress.findViewById<ProgressBar>(R.id.pb_update)
            val tvProgress = dialogProgress.findViewById<TextView>(R.id.tv_progress)

            // The dialog is locked during the download, even for optional updates.
            dialog.setCancelable(false)
            dialog.setContentView(dialogProgress, activity.dialogLayoutParams)

            val downloadProgress =
                update.downUrl.download()
                    .observeOn(AndroidSchedulers.mainThread())

            // Arguments are onError, onComplete, then the onNext progress lambda; all run on the
            // main thread because of observeOn.
            activity.download = downloadProgress.subscribeBy(
                DownloadErrorHandler(update, dialog, activity),
                DownloadCompleteHandler(update, dialog, activity)
            ) {
                // toInt truncates the percentage, e.g. 42.7 becomes 42.
                pbProgress.progress = it.percent().toInt()
                tvProgress.text = it.percentStr()
            }
        }

        private class DownloadErrorHandler(
            private val update: Update,
            private val dialog: Dialog,
            private val activity: MainActivity
        ): (Throwable) -> Unit {
            override fun invoke(throwable: Throwable) {
                // 如果是强制更新, 保留对话框
                if ((update.forceUpdate == null) || (1 != update.forceUpdate)) {
                    dialog.dismiss()
                    showToast(activity, "apk下载失败 " + throwable.message)
                } else {
                    // For forced updates the dialog stays non-cancelable and only shows this
                    // message, with no click action.
                    dialog.setContentView(activity.createMessageView("apk下载失败,请重新进入App下载。"), activity.dialogLayoutParams)
                }
            }
        }

        private class DownloadCompleteHandler(
            private val update: Update,
            private val dialog: Dialog,
            private val activity: MainActivity
        ): () -> Unit {
            override fun invoke() {
                // 如果是强制更新, 保留对话框
                if ((update.forceUpdate == null) || (1 != update.forceUpdate)) {
                    dialog.dismiss()
                    // Installs from the file the download library associates with the same URL.
                    InstallUtil.installApk(activity, update.downUrl.file())
                } else {
                    // For forced updates, the message view itself becomes clickable to start the
                    // install, so the user can start it again from the same dialog.
                    dialog.setContentView(activity.createMessageView("apk已下载完成，请点击进行安装。", true, update.downUrl), activity.dialogLayoutParams)
                }
            }
        }
    }

    private class PermissionErrorTask(
        private val activity: MainActivity
    ): () -> Unit {
        override fun invoke() {
            // No flag is stored, so tapping the update button again asks for the permissions
            // again.
            showToast(activity, "获取权限失败")
        }
    }

    /**
     * With the defaults, no click listener is set and downUrl is unused.
     */
    private fun createMessageView(message: String, isClick: Boolean = false, downUrl: String = ""): View {
        val dialogMessage = View.inflate(this, R.layout.dialog_update_other, null)
        // The try covers only building the view; the install in the click listener runs later,
        // outside it.
        try {
            val textView = dialogMessage.findViewById<TextView>(R.id.text)
            textView.putText(message)
            if (isClick) {
                dialogMessage.setOnClickListener {
                    InstallUtil.installApk(this@MainActivity, downUrl.file())
                }
            }
        } catch (exception: Exception) {
            showToast(this, "apk安装失败")
        }

        return dialogMessage
    }
}

// Falls back to a plain centered Toast when ToastUtils cannot show the message
private fun showToast(context: Context, message: String) {
    try {
        ToastUtils.show(message)
    } catch (exception: Exception) {
        // Uses the application context, centered, for a short duration.
        val toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
