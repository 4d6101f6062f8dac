/*
 * Builds a signed request bean for each list or detail call. It then hands the ApiService call,
 * together with the caller's callbacks, to request.
 */
package com.welraria.bjfy.customer.ui.information

import com.welraria.bjfy.customer.base.BaseViewModel
import com.welraria.bjfy.customer.net.ApiService
import com.welraria.bjfy.customer.net.bean.AutoInfo
import com.welraria.bjfy.customer.net.bean.AutoMsg
import com.welraria.bjfy.customer.net.bean.Information
import com.welraria.bjfy.customer.net.bean.News
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean
import com.welraria.bjfy.customer.util.SignUtils
import com.zd.corelibrary.network.ApiException

class InformationViewModel : BaseViewModel() {
    /**
     * page starts at 1, and the fragment sends 1 to refresh.
     */
    fun loadNews(page: Int, onSuccess: (ArrayList<News>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("pageNum" to page, "pageSize" to PAGE_SIZE)
        request({ ApiService.getInstance().getAppNewsList(bean) }, onSuccess, onFailed, {}, false)
    }

    fun loadNotices(page: Int, onSuccess: (ArrayList<AutoMsg>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("pageNum" to page, "pageSize" to PAGE_SIZE)
        request({ ApiService.getInstance().getNoticeList(bean) }, onSuccess, onFailed, {}, false)
    }

    fun loadNewsDetail(newsId: String, onSuccess: (Information?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("newsId" to newsId)
        request({ ApiService.getInstance().getNewsDetail(bean) }, onSuccess, onFailed)
    }

    /**
     * A notice detail answers with a list of parts, which the caller joins.
     */
    fun loadNoticeDetail(noticeId: String, onSuccess: (ArrayList<AutoInfo>?) -> Unit, onFailed: (ApiException) -> Unit) {
        val bean = signed("noticeId" to noticeId)
        request({ ApiService.getInstance().getNoticeDetail(bean) }, onSuccess, onFailed)
    }

    /**
     * sortedMapOf keeps the keys in order, so pageNum comes before pageSize, and a repeated key
     * keeps its last value. The sign is computed only after data is set.
     */
    private fun signed(vararg data: Pair<String, Any?>) = RequestBaseBean().apply {
        this.data = sortedMapOf(*data)
        sign = SignUtils.sign(this)
    }

    companion object {
        /**
         * Rows per list page. InformationHomeFragment treats a page shorter than this as the last
         * one.
         */
        const val PAGE_SIZE = 10
    }
}
