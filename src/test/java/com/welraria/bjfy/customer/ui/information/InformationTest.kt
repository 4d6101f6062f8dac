/*
 * Drives the information screens through Robolectric against the backend that ServerRule provides,
 * checking what each screen shows and which screen a tap opens next. The news and notice lists and
 * the lost-and-found entry are reached from an InformationHomeFragment hosted in a bare
 * AppCompatActivity. The message list and the web page are started directly. A tap is followed by
 * popping the intent the current activity started and building the target activity from that same
 * intent, so extras travel exactly as the app set them. The message tests also read the server's
 * lists to check the writes a tap causes.
 */
package com.welraria.bjfy.customer.ui.information

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welraria.bjfy.customer.ServerRule
import com.welraria.bjfy.customer.net.bean.UserBean
import com.welraria.bjfy.customer.ui.h5.WebActivity
import com.welraria.bjfy.customer.ui.lostandfound.LostAndFoundActivity
import com.welraria.bjfy.customer.ui.lostandfound.LostAndFoundDetailActivity
import com.welraria.bjfy.customer.ui.message.MessageActivity
import com.welraria.bjfy.customer.util.UserManager
import com.welraria.bjfy.customer.waitFor
import com.zd.traveller.baiyin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Against the server stand-in: Information tab, details, messages, lost and found, web page. */
@RunWith(RobolectricTestRunner::class)
class InformationTest {
    @get:Rule
    val backend = ServerRule()

    /**
     * A RecyclerView only creates view holders once it has been measured and laid out, so without
     * these calls findViewHolderForAdapterPosition returns null. A measure spec of 0 is size 0 in
     * UNSPECIFIED mode, and the 1080 by 1920 layout bounds give room to bind the first rows.
     */
    private fun RecyclerView.rowText(position: Int, id: Int): String {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /**
     * Lays out the list for the same reason as rowText, then clicks the row's item view, which is
     * where the adapters' click listeners are expected to sit.
     */
    private fun RecyclerView.tap(position: Int) {
        measure(0, 0); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * commitNow attaches the fragment synchronously, so requireView() works as soon as this
     * returns; a plain commit would leave the view uncreated until the main looper ran.
     */
    private fun informationTab(): InformationHomeFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = InformationHomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each call sees the next
     * activity started after the one before. Checking the component first makes a wrong navigation
     * fail here rather than in a later findViewById.
     */
    private fun <T : android.app.Activity> follow(from: android.app.Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun newsListOpensTheNewsDetail() {
        val tab = informationTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_news_list)
        // The news list is the tab's default content; four rows means the first load has answered.
        waitFor { (list.adapter?.itemCount ?: 0) == 4 }
        assertEquals("白银市新增三条城市公交线路", list.rowText(0, R.id.tv_news_title))
        list.tap(0)
        val detail = follow(tab.requireActivity(), InformationInfoActivity::class.java)
        val title = detail.findViewById<TextView>(R.id.infomationTitle)
        waitFor { title.text.isNotEmpty() }
        assertEquals("白银市新增三条城市公交线路", title.text.toString())
        assertEquals("白银公交集团", detail.findViewById<TextView>(R.id.infomationSource).text.toString())
        // The body reaches the WebView through loadDataWithBaseURL rather than a URL, so the check
        // reads the HTML data passed in.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.infomationWebview)).lastLoadDataWithBaseURL.data.contains("15路"))
    }

    @Test
    fun noticeTabListsNoticesAndOpensOne() {
        val tab = informationTab()
        // The notice switch reuses the same rv_news_list, so the row count changing to 3 is what
        // shows the notice load replaced the news.
        tab.requireView().findViewById<View>(R.id.tvNotice).performClick()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_news_list)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals("关于12路临时绕行的公告", list.rowText(0, R.id.tv_news_title))
        list.tap(0)
        val detail = follow(tab.requireActivity(), InformationInfoActivity::class.java)
        val title = detail.findViewById<TextView>(R.id.infomationTitle)
        waitFor { title.text.isNotEmpty() }
        assertEquals("关于12路临时绕行的公告", title.text.toString())
        // Unlike a news item, a notice detail hides the source line completely (GONE, not just
        // empty).
        assertEquals(View.GONE, detail.findViewById<View>(R.id.infomationSource).visibility)
    }

    @Test
    fun openingAMessageMarksItRead() {
        val user = JsonObject().apply {
            addProperty("userId", "501"); addProperty("phone", "13800000501"); addProperty("token", "t-501")
        }
        // The user exists both on the server and in UserManager with the same id and token, so the
        // message request is answered for user 501.
        backend.server.list("users").add(user)
        UserManager.saveUser(UserBean().apply { userId = "501"; phone = "13800000501"; token = "t-501" })
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals("行程提醒", list.rowText(0, R.id.tvItemTitle))
        list.tap(0)
        // Looks up message M3002, the message behind the first row, on the server and checks
        // whether 501 has been added to its readBy array; the tap has to reach the server for this
        // to become true.
        val read = { backend.server.list("messages").map { it.asJsonObject }.first { it.get("messageId").asString == "M3002" }
            .getAsJsonArray("readBy").any { it.asString == "501" } }
        waitFor { read() }
        // Read state also shows in the row: the unread dot becomes INVISIBLE, keeping its space in
        // the layout.
        waitFor { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.viewMessagePoint).visibility == View.INVISIBLE }
    }

    @Test
    fun messagesNeedASignedInUser() {
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        // With no saved user the adapter is still set up but empty; a missing adapter would give
        // null and fail this equality.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvNoInfo).visibility)
    }

    @Test
    fun lostAndFoundListFromTheInformationTabOpensTheDetail() {
        val tab = informationTab()
        tab.requireView().findViewById<View>(R.id.tvLostAndFound).performClick()
        // The lost-and-found entry starts a separate activity instead of filling the tab's list.
        val activity = follow(tab.requireActivity(), LostAndFoundActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals("招领", list.rowText(0, R.id.tvStatusInfo))
        // Row 1 is opened, not row 0, so the detail's status is checked against a second kind of
        // entry.
        list.tap(1)
        val detail = follow(activity, LostAndFoundDetailActivity::class.java)
        val phone = detail.findViewById<TextView>(R.id.tvPhone)
        waitFor { phone.text.isNotEmpty() }
        assertEquals("13909431234", phone.text.toString())
        assertEquals("挂失", detail.findViewById<TextView>(R.id.tvStatusInfo).text.toString())
    }

    @Test
    fun webActivityLoadsAUrlAndShowsHtml() {
        // Builds a WebActivity whose "url" extra holds the given string and returns the shadow of
        // its WebView, which records how content was loaded.
        val web = { url: String ->
            val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", url)
            shadowOf(Robolectric.buildActivity(WebActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.webView))
        }
        // An http URL goes to loadUrl, while a string of HTML is loaded as data with
        // loadDataWithBaseURL.
        assertEquals("https://www.baiyin.example/notice/route-12", web("https://www.baiyin.example/notice/route-12").lastLoadedUrl)
        assertEquals("<p>公告</p>", web("<p>公告</p>").lastLoadDataWithBaseURL.data)
    }
}
