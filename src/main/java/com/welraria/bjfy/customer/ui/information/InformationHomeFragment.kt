/*
 * Shows the news and notice lists in one RecyclerView by swapping its adapter per tab. A tab
 * change or pull-to-refresh loads page 1, and load-more asks for the page after the last one
 * shown. The view model calls back into show, which replaces or appends rows and settles the
 * refresh layout.
 */
package com.welraria.bjfy.customer.ui.information

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welraria.bjfy.customer.base.BaseFragment
import com.welraria.bjfy.customer.net.bean.AutoMsg
import com.welraria.bjfy.customer.net.bean.News
import com.welraria.bjfy.customer.ui.lostandfound.LostAndFoundActivity
import com.zd.corelibrary.base.SimpleAdapter
import com.zd.corelibrary.ext.toast
import com.zd.traveller.baiyin.R
import kotlinx.android.synthetic.main.fragment_information_home.*

/** Tab 3: the news and notice lists, a page at a time; an item opens its detail. */
class InformationHomeFragment : BaseFragment<InformationViewModel>() {
    // Read by load to choose the notice or news request; set only in selectTab.
    private var isNotice = false
    // Last page shown; it is advanced only in show, so a failed load-more asks for the same next
    // page again.
    private var page = 1
    private val newsAdapter = NewsAdapter()
    private val noticeAdapter = NoticeAdapter()

    override fun getLayoutId() = R.layout.fragment_information_home

    override fun initView(savedInstanceState: Bundle?) {
        tvNews.setOnClickListener { selectTab(false) }
        tvNotice.setOnClickListener { selectTab(true) }
        tvLostAndFound.setOnClickListener { startActivity(Intent(requireContext(), LostAndFoundActivity::class.java)) }
        refreshLayout.setOnRefreshListener { load(1) }
        refreshLayout.setOnLoadMoreListener { load(page + 1) }
        newsAdapter.setOnItemClickListener { _, item -> InformationInfoActivity.start(requireContext(), item?.newsId, false) }
        noticeAdapter.setOnItemClickListener { _, item -> InformationInfoActivity.start(requireContext(), item?.noticeId, true) }
        selectTab(false)
    }

    private fun selectTab(notice: Boolean) {
        isNotice = notice
        tvNews.isSelected = !notice
        tvNotice.isSelected = notice
        // Both adapters keep their rows, so switching back shows the old rows until page 1
        // replaces them.
        rv_news_list.adapter = if (notice) noticeAdapter else newsAdapter
        load(1)
    }

    private fun load(pageNum: Int) {
        // Ends both refresh and load-more as failed, because the same lambda serves both kinds of
        // load. The safe calls cover a view that is already gone, and Unit makes the lambda fit
        // (ApiException) -> Unit.
        val failed = { e: com.zd.corelibrary.network.ApiException ->
            refreshLayout?.finishRefresh(false)
            refreshLayout?.finishLoadMore(false)
            context?.toast(e.message)
            Unit
        }
        if (isNotice) viewModel.loadNotices(pageNum, { show(noticeAdapter, it, pageNum) }, failed)
        else viewModel.loadNews(pageNum, { show(newsAdapter, it, pageNum) }, failed)
    }

    private fun <T> show(adapter: SimpleAdapter<T>, items: List<T>?, pageNum: Int) {
        val rows = items.orEmpty()
        // Page 1 replaces the rows and other pages append: 10 rows shown plus 4 from page 2 gives
        // 14.
        adapter.setData(if (pageNum == 1) rows else adapter.data.orEmpty() + rows)
        page = pageNum
        // page is set before this, so it advances even when the view is gone.
        refreshLayout ?: return
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // A short page means the end: 10 rows leaves load-more on, and 7 or 0 rows turns it off.
        refreshLayout.setNoMoreData(rows.size < InformationViewModel.PAGE_SIZE)
        tvNoInfo.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    class NewsAdapter : SimpleAdapter<News>(null, R.layout.item_category_news) {
        override fun bindItem(holder: BaseViewHolder, data: News, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_news_title).text = data.title
            // Nulls are dropped, so a news item with no source shows only its time.
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = listOfNotNull(data.source, data.publishTime).joinToString("  ")
        }
    }

    class NoticeAdapter : SimpleAdapter<AutoMsg>(null, R.layout.item_category_news) {
        override fun bindItem(holder: BaseViewHolder, data: AutoMsg, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_news_title).text = data.title
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = data.publishTime
        }
    }
}
