/*
 * Passes a news request, with its pull flag unchanged, to a NewsModel and forwards the fetched
 * list or a failure to the view through this presenter's listener callbacks.
 */
package com.prinotia.speedmeter.presenter

import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.model.NewsModel
import com.prinotia.speedmeter.ui.listener.OnNewsGotListener

class NewsPresenter(private val mView: NewsContract.View) : NewsContract.Presenter, OnNewsGotListener {
    private val mNewsModel: NewsModel = NewsModel()
    override fun getNews(isPull: Boolean) {
        mNewsModel.getNews(isPull, this)
    }

    override fun onNewsGotSuccess(newsBeanList: List<NewsBean>) {
        mView.refreshNews(newsBeanList)
    }

    override fun onNewsGotFail() {
        mView.showFail()
    }


}
