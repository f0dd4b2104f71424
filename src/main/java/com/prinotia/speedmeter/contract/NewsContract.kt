/*
 * News screen roles: the model fetches news for a given isPull flag and answers through
 * OnNewsGotListener, and the view shows the list or a failure and supplies a Context.
 */
package com.prinotia.speedmeter.contract

import android.content.Context
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.ui.listener.OnNewsGotListener

interface NewsContract {
    interface View {
        fun refreshNews(newsBeanList: List<NewsBean>)
        fun showFail()
        val mCtx: Context
    }

    interface Model {
        fun getNews(isPull: Boolean, onNewsGotListener: OnNewsGotListener)
    }

    interface Presenter {
        fun getNews(isPull: Boolean)
    }
}
