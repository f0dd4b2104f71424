/*
 * Displays one saved speed-test result, handed over as a serialized DBEntity extra, as a summary
 * header above a list of news items. launch starts the activity only for a non-null entity.
 * initData reads the entity before addHeader, because the header formats its values. The header's
 * bubble bar is animated by a CountdownUtil timer registered under TAG and cancelled in onDestroy.
 * News comes from NewsPresenter, with getNews(true) for refresh and getNews(false) for load-more.
 * Results return through refreshNews or showFail; when BuildConfig.IS_SHOW is false, no news is
 * requested and pull-to-refresh is disabled.
 */
package com.prinotia.speedmeter.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prinotia.speedmeter.BuildConfig
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.constant.UmConst
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.presenter.NewsPresenter
import com.prinotia.speedmeter.ui.adapter.NewsAdapter
import com.prinotia.speedmeter.ui.base.BaseActivity
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.utils.CountdownUtil
import com.prinotia.speedmeter.utils.NetworkUtils
import com.prinotia.speedmeter.utils.ToastUtil
import com.prinotia.speedmeter.utils.UmUtil
import com.prinotia.speedmeter.widget.BubbleProgressBar
import kotlinx.android.synthetic.main.activity_result.*

class ResultActivity : BaseActivity(), NewsContract.View, View.OnClickListener {
    private lateinit var mAdapter: NewsAdapter
    private val mItems = ArrayList<NewsBean>()
    private lateinit var mPresenter: NewsPresenter

    // MAX_PROGRESS is both the timer's total length in milliseconds and the bar's maximum, so
    // elapsed milliseconds map one-to-one onto progress; COUNTDOWN_INTERVAL is the tick period,
    // giving about 200 ticks.
    companion object {
        private val TAG = ResultActivity::class.java.simpleName
        private val KEY_DB_MODEL = "key_db_model"
        private val COUNTDOWN_INTERVAL = 10
        private val MAX_PROGRESS = 2000
        /**
         * A null entity only shows a toast; neither the analytics event nor the activity start
         * happens.
         */
        fun launch(context: Context, dbEntity: DBEntity?) {
            if (dbEntity != null) {
                UmUtil.anaOp(context, UmConst.UM_ACTION_RESULT)//统计测量结果查看
                val intent = Intent(context, ResultActivity::class.java)
                intent.putExtra(KEY_DB_MODEL, dbEntity)
                context.startActivity(intent)
            } else {
                ToastUtil.showToast(context, "无法显示结果")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    override val mCtx: Context
        get() = getContext()

    // Set in initData before addHeader runs, and addHeader and every timer callback read it.
    private lateinit var mDBEntity: DBEntity//结果

    override fun initData() {
        ll_back.setOnClickListener(this)
        mPresenter = NewsPresenter(this)
        // The activity relies on launch having put this extra; if it is absent, the null result
        // fails the non-null cast and throws.
        mDBEntity = intent.getSerializableExtra(KEY_DB_MODEL) as DBEntity//结果
        // The list is cleared before a refresh load; refreshNews then shows the model's new list.
        pull_layout.setOnRefreshListener {//SwipeRefreshLayout.OnRefreshListener 监听器，在用户刷新时调用。
            mItems.clear()
            mPresenter.getNews(true)
        }
        recycler.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        mAdapter = NewsAdapter(this, mItems)
        recycler.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            UmUtil.anaOp(this@ResultActivity, UmConst.UM_CLICK_NEWS_RESULT)//统计从测量结果页进入网页
            WebNewsActivity.launch(this@ResultActivity, mItems[position].url)
        }
        mAdapter.setEnableLoadMore(true)
        // Load-more is requested when 5 items remain before the end of the list, rather than only
        // at the very end.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPresenter.getNews(false)
        }, recycler)
        // Must follow the creation of mAdapter, since addHeader ends by attaching its view to the
        // adapter.
        addHeader()
        if (BuildConfig.IS_SHOW) {
            mItems.clear()
            mPresenter.getNews(true)
        } else {
            pull_layout.setEnabled(false)
        }
    }

    private fun addHeader() {
        var headerView = LayoutInflater.from(this).inflate(R.layout.layout_result_header, root_view, false)
        var netName = headerView.findViewById(R.id.net_type_name) as TextView
        var tvDelay = headerView.findViewById(R.id.tv_delay) as TextView
        var tvDownload = headerView.findViewById(R.id.tv_download) as TextView
        var tvUpload = headerView.findViewById(R.id.tv_upload) as TextView
        var tvPercent = headerView.findViewById(R.id.tv_percent) as TextView
        var tvDownloadPic = headerView.findViewById(R.id.tv_download_picture) as TextView
        var tvDownloadVideo = headerView.findViewById(R.id.tv_download_video) as TextView
        var llMore = headerView.findViewById(R.id.ll_more) as LinearLayout
        var bubbleProgressBar = headerView.findViewById(R.id.bubble_bar) as BubbleProgressBar

        // Both a null and an empty operator name end up as "".
        var operator = if (TextUtils.isEmpty(NetworkUtils.getOperators(this))) "" else NetworkUtils.getOperators(this)//获取运营商
        var ssid = if (TextUtils.isEmpty(mDBEntity.wifiSSID)) "" else mDBEntity.wifiSSID

        // An empty SSID is taken to mean mobile data, so the operator and netType are shown;
        // otherwise only the Wi-Fi name is shown.
        netName.text = if (TextUtils.isEmpty(mDBEntity.wifiSSID)) String.format(getResourceString(R.string.style_gprs_format), operator, mDBEntity.netType) else String.format(getResourceString(R.string.style_wifi_format), ssid)
        tvDelay.text = String.format(getResourceString(R.string.style_ms_format), mDBEntity.delayAvgValue)
        tvDownload.text = String.format(getResourceString(R.string.style_speed_format), mDBEntity.downloadMaxValue, mDBEntity.downloadMaxUnit)
        tvUpload.text = String.format(getResourceString(R.string.style_speed_format), mDBEntity.uploadAvgValue, mDBEntity.uploadAvgUnit)
        // The returned percent is clamped to 0..100 on the next line, so 120 shows as 100 and -5
        // as 0.
        var percent = ConvertUtil.getSpeedPercent(Math.round(mDBEntity.downloadMaxKB * 1024).toLong())
        tvPercent.text = String.format(getResourceString(R.string.style_net_percent_format), Math.max(0, Math.min(100, percent)))
        //按最大下载速度估算图片、视频的加载时间
        tvDownloadPic.text = String.format(getResourceString(R.string.style_download_picture_format), (5 * 1024f) / mDBEntity.downloadMaxKB)
        tvDownloadVideo.text = String.format(getResourceString(R.string.style_download_video_format), (10 * 1024f) / mDBEntity.downloadMaxKB)
        if (BuildConfig.IS_SHOW) {
            llMore.visibility = View.VISIBLE
        }

        bubbleProgressBar.setMaxProgress(MAX_PROGRESS)
        CountdownUtil.newTimer(MAX_PROGRESS.toLong(), COUNTDOWN_INTERVAL.toLong(), object : CountdownUtil.ICountDown {
            override fun onTick(millisUntilFinished: Long) {
                //millisUntilFinished: 剩余总毫秒数
                var progress = (MAX_PROGRESS - millisUntilFinished).toInt()

                bubbleProgressBar.progress = progress

                //随进度增长的带宽显示值
                var netRate = mDBEntity.bandwidth * 9 * progress / MAX_PROGRESS / 10
                bubbleProgressBar.setBubbleText(String.format(getResourceString(R.string.style_band_width_format), netRate))
            }

            override fun onFinish() {
                // Sets the final state explicitly, because the last tick need not land on 2000.
                // This is the only place the full bandwidth value is shown.
                bubbleProgressBar.progress = MAX_PROGRESS
                bubbleProgressBar.setBubbleText(String.format(getResourceString(R.string.style_band_width_format), mDBEntity.bandwidth))
            }
        }, TAG)

        mAdapter.addHeaderView(headerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by the same TAG stops further ticks from touching the header views after the
        // activity is gone.
        CountdownUtil.cancel(TAG)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_back -> {
                finish()
            }
        }
    }

    override fun refreshNews(newsBeanList: List<NewsBean>) {
        // The model hands over the whole list each time, so it replaces what is shown.
        mItems.clear()
        mItems.addAll(newsBeanList)
        // Hands the adapter the same mItems instance that the click listener indexes into.
        mAdapter.setNewData(mItems)
        pull_layout.setRefreshing(false)
    }

    // A failure may come from either a load-more or a refresh. Both are ended: the footer is
    // marked as failed and the refresh spinner stops.
    override fun showFail() {
        mAdapter.loadMoreFail()
        pull_layout.setRefreshing(false)
    }


}
