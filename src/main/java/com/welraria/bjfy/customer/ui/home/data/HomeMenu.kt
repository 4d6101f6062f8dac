/*
 * Defines the eight home-screen menu entries and what tapping each one opens. getMenuItems builds
 * the list, and handleItemClick dispatches on the same name strings, so a name added or renamed in
 * one place must be matched in the other, or the tap does nothing.
 */
package com.welraria.bjfy.customer.ui.home.data

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.welraria.bjfy.customer.ui.branch.BranchActivity
import com.welraria.bjfy.customer.ui.lines.LinesActivity
import com.welraria.bjfy.customer.ui.mine.feedback.FeedBackActivity
import com.welraria.bjfy.customer.ui.station.NearlyStationActivity
import com.welraria.bjfy.customer.ui.test.ComingSoonActivity
import com.welraria.bjfy.customer.util.UserAuthHelper
import java.util.ArrayList

object HomeMenu {

    /**
     * 获取首页菜单数据
     */
    fun getMenuItems(): ArrayList<HOME> {
        // A new list is returned on every call, so a caller that changes the var label field does
        // not affect lists returned to other callers. Every entry starts with label false.
        return arrayListOf<HOME>().apply {
            add(HOME("线路查询", com.zd.traveller.baiyin.R.drawable.icon_bus, false))
            add(HOME("站点地图", com.zd.traveller.baiyin.R.drawable.icon_clip, false))
            add(HOME("网点查询", com.zd.traveller.baiyin.R.drawable.icon_plan, false))
            add(HOME("意见反馈", com.zd.traveller.baiyin.R.drawable.icon_feed, false))
            add(HOME("贴卡充值", com.zd.traveller.baiyin.R.drawable.icon_preferntial, false))
            add(HOME("年检", com.zd.traveller.baiyin.R.drawable.icon_old, false))
            add(HOME("业务办理", com.zd.traveller.baiyin.R.drawable.icon_lost, false))
            add(HOME("商业服务", com.zd.traveller.baiyin.R.drawable.icon_service, false))
        }
    }

    /**
     * One menu entry: its display name, the drawable resource id for its icon, and a mutable label
     * flag that nothing here sets to true.
     */
    data class HOME(val name: String, val icon: Int, var label: Boolean)

    /**
     * 点击相应按钮后跳转
     *
     */
    fun handleItemClick(name: String, context: Context) {
        /**
         * Matching is by exact display text, and a name with no branch falls through silently.
         * Four entries (年检, 业务办理, 商业服务, 贴卡充值) open ComingSoonActivity with their own name as the
         * "title" extra. Feedback alone goes through UserAuthHelper.launchPage instead of starting
         * its activity directly.
         */
        when (name) {
            "年检" -> {
                ActivityUtils.startActivity(Intent(context,
                        ComingSoonActivity::class.java).putExtra("title", "年检"))
            }
            "意见反馈" -> {
                // 意见反馈
                UserAuthHelper.launchPage(context, FeedBackActivity::class.java)
            }
            "站点地图" -> {
                ActivityUtils.startActivity(Intent(context, NearlyStationActivity::class.java))
            }
            "网点查询" -> {
                ActivityUtils.startActivity(Intent(context, BranchActivity::class.java))
            }

            "业务办理" -> {
                ActivityUtils.startActivity(Intent(context,
                        ComingSoonActivity::class.java).putExtra("title", "业务办理"))
            }

            "商业服务" -> {
                // 商业服务
                ActivityUtils.startActivity(Intent(context,
                        ComingSoonActivity::class.java).putExtra("title", "商业服务"))
            }

            "贴卡充值" -> {
                ActivityUtils.startActivity(Intent(context,
                        ComingSoonActivity::class.java).putExtra("title", "贴卡充值"))
            }
            "线路查询" -> {
                ActivityUtils.startActivity(Intent(context, LinesActivity::class.java))
            }
        }

    }

}
