/*
 * Shows a share panel as wide as the screen, with five platform buttons and a cancel button, and
 * sends a web link to the chosen platform through Umeng's ShareAction. show builds a new Dialog on
 * each call, and every button uses that call's activity, info and callback. share needs a URL and
 * an installed client app; only then does it invoke the callback and build a UMWeb with thumbnail,
 * title and description. Errors reported by the platform are shown as toasts by
 * ShareResultListener.
 */
package com.welraria.bjfy.customer.util

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.toast.ToastUtils
import com.welraria.bjfy.customer.base.App
import com.welraria.bjfy.customer.net.bean.ShareInfoBean
import com.tencent.tauth.Tencent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zd.traveller.baiyin.R

/**
 * @description 分享工具。
 */
class ShareDialogHelper {

    private var dialog: Dialog? = null

    /**
     * Runs for every new instance, so platform settings are registered before any show call on it.
     */
    init {
        // 初始化微信、微博、QQ。
        PlatformConfig.setWeixin("", "")
        PlatformConfig.setSinaWeibo("", "", "")
        PlatformConfig.setQQZone("", "")
        PlatformConfig.setQQFileProvider("com.zd.traveller.baiyin.fileProvider")
        Tencent.setIsPermissionGranted(true)
    }

    /**
     * 显示分享面板。
     */
    fun show(
        activity: Activity?,
        info: ShareInfoBean,
        callback: () -> Unit,
    ) {
        // With no activity, a toast through the application context takes the panel's place and
        // show returns.
        val context = activity ?: run {
            return Toast.makeText(App.context, "H5 weakActivity is null!", Toast.LENGTH_SHORT).show()
        }
        // A panel from an earlier call holds that call's activity, info and callback: build it anew.
        dismiss()
        // Always true here, because dismiss() has just cleared the field.
        if (dialog == null) {
            // The local val shadows the property, so the button listeners close over this
            // particular dialog.
            val dialog = Dialog(context, R.style.dialog_style).apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
            val contentView = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_banner_share, null)
            // Each platform button calls share before closing the panel. share may stop early with
            // a toast, but the panel closes in either case.
            contentView.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
                share(context, SHARE_MEDIA.WEIXIN, info, callback)
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_share_wx_friends).setOnClickListener {
                share(context, SHARE_MEDIA.WEIXIN_CIRCLE, info, callback)
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_share_weibo).setOnClickListener {
                share(context, SHARE_MEDIA.SINA, info, callback)
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
                share(context, SHARE_MEDIA.QQ, info, callback)
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_share_qzone).setOnClickListener {
                share(context, SHARE_MEDIA.QZONE, info, callback)
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tv_share_cancel).setOnClickListener { dialog.dismiss() }
            val screenWidth = ScreenUtils.getScreenWidth()
            val height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
            // Screen-width MarginLayoutParams make the panel span the display horizontally, while
            // its height follows the layout.
            dialog.setContentView(contentView, ViewGroup.MarginLayoutParams(screenWidth, height))
            this.dialog = dialog
        }
        dismissIfShowing()
        dialog?.show()
    }

    /**
     * 隐藏已经创建的分享面板。
     */
    fun dismiss() {
        dismissIfShowing()
        // Dropping the reference is what makes the next show build a fresh panel.
        this.dialog = null
    }

    /**
     * 如果分享面板已经显示，则隐藏。
     */
    private fun dismissIfShowing() {
        // Copied to a local val so the smart cast holds on the mutable property.
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }

    private fun share(
        activity: Activity,
        shareMedia: SHARE_MEDIA,
        info: ShareInfoBean,
        callback: () -> Unit,
    ) {
        // url连接。
        val shareUrl = info.actionUrl
        // A null or empty URL stops the share before the callback and before the install check.
        if (shareUrl.isNullOrEmpty()) {
            try {
                // If ToastUtils.show throws, a centered system Toast with the same text is shown
                // instead.
                ToastUtils.show("没有设置分享URL！")
            } catch (e: Exception) {
                val toast = Toast.makeText(activity.applicationContext, "没有设置分享URL！", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            return
        }
        // Stops here when the chosen platform's client app is not installed, so the callback never
        // runs.
        val isInstall = UMShareAPI.get(activity).isInstall(activity, shareMedia)
        if (!isInstall) {
            try {
                ToastUtils.show("没有安装应用！")
            } catch (e: Exception) {
                val toast = Toast.makeText(activity.applicationContext, "没有安装应用！", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            return
        }
        // Runs only after both checks pass and before the share starts, so it marks an attempt,
        // not a success.
        callback.invoke()
        val mShareAction = ShareAction(activity)
        val web = UMWeb(info.actionUrl)
        // Uses the remote picture URL when one is given, otherwise the bundled launcher logo.
        if (!info.actionPicUrl.isNullOrEmpty()) {
            web.setThumb(UMImage(activity, info.actionPicUrl)) // 缩略图
        } else {
            web.setThumb(UMImage(activity, R.mipmap.ic_launcher_logo)) // 缩略图
        }
        web.setTitle(info.actionTitle) // 标题
        web.setDescription(info.actionDetail) // 描述
        mShareAction.withMedia(web)
            .setPlatform(shareMedia)
            .setCallback(ShareResultListener(activity))
            .share()
    }

    /**
     * Only onError acts. It keeps the activity so its fallback toast can use the application
     * context.
     */
    private class ShareResultListener internal constructor(private val activity: Activity) :
        UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {
        }

        override fun onResult(share_media: SHARE_MEDIA?) {
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            try {
                // Shows an empty message when the throwable or its message is null.
                ToastUtils.show(throwable?.message ?: "")
            } catch (e: Exception) {
                val toast = Toast.makeText(activity.applicationContext, throwable?.message ?: "", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
        }
    }
}
