/*
 * Serves as the View of NewsContract. NewsPresenter gets getNews(true) on the first pull and on
 * each swipe, and getNews(false) when the list nears its end; it answers through refreshNews or
 * showFail. mItems is the single list that both the adapter and the click handler read, so it is
 * filled before setNewData.
 */
package com.prinotia.speedmeter.ui.fragment

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.constant.UmConst
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.presenter.NewsPresenter
import com.prinotia.speedmeter.ui.activity.WebNewsActivity
import com.prinotia.speedmeter.ui.adapter.NewsAdapter
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.UmUtil

/**
 * The news feed with pull to refresh and load more; a tap opens the web page screen.
 */
class DiscoverFragment : BaseFragment(), NewsContract.View {

    private lateinit var mPresenter: NewsPresenter
    private lateinit var mAdapter: NewsAdapter
    private lateinit var mPullLayout: SwipeRefreshLayout
    private val mItems = ArrayList<NewsBean>()

    override val layoutId: Int
        get() = R.layout.fragment_discover

    override val mCtx: Context
        get() = context

    override fun initData() {
        mPresenter = NewsPresenter(this)
        // view is non-null here, since initData is called from onViewCreated.
        mPullLayout = view.findViewById(R.id.pull_layout)
        mPullLayout.setOnRefreshListener { mPresenter.getNews(true) }
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter = NewsAdapter(activity, mItems)
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            UmUtil.anaOp(activity, UmConst.UM_CLICK_NEWS_DISCOVER)
            // position indexes mItems directly, which holds because the adapter was given that
            // same list.
            WebNewsActivity.launch(activity, mItems[position].url)
        }
        mAdapter.setEnableLoadMore(true)
        // Requests the next page when scrolling comes within five items of the end.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPresenter.getNews(false)
        }, recycler)
    }

    override fun pullData() {
        mPresenter.getNews(true)
    }

    /**
     * The model hands over the whole list each time, so it replaces what is shown.
     */
    override fun refreshNews(newsBeanList: List<NewsBean>) {
        mItems.clear()
        mItems.addAll(newsBeanList)
        mAdapter.setNewData(mItems)
        // The spinner is hidden whether the list came from a swipe or from load more.
        mPullLayout.isRefreshing = false
    }

    override fun showFail() {
        // One callback covers refresh and load-more failures alike, so both indicators are reset
        // whichever request failed.
        mAdapter.loadMoreFail()
        mPullLayout.isRefreshing = false
    }
}
