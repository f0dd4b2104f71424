/*
 * Fetches a news list from a fixed URL and passes the accumulated items to a listener. getNews
 * clears the list on a pull and sends a GET request through HttpURLConnectionUtils. Items are
 * parsed only when the response's "code" is 0, yet onNewsGotSuccess is called whenever the request
 * succeeds. mItems lives in the instance, so calls without a pull append to what earlier calls
 * loaded, and the listener always receives the same list object.
 */
package com.prinotia.speedmeter.model

import android.text.TextUtils
import com.prinotia.speedmeter.BuildConfig
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.constant.GlobalConst
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.ui.listener.OnNewsGotListener
import com.prinotia.speedmeter.utils.HttpURLConnectionUtils
import com.prinotia.speedmeter.utils.LogUtils
import org.json.JSONObject

class NewsModel : NewsContract.Model {

    /**
     * The same list is handed to every listener, so a later getNews call changes the contents a
     * caller already holds.
     */
    private val mItems = ArrayList<NewsBean>()

    override fun getNews(isPull: Boolean, onNewsGotListener: OnNewsGotListener) {
        if (isPull) {
            // The list is cleared before the request, so it stays empty after a pull whose request
            // fails.
            mItems.clear()
        }
        HttpURLConnectionUtils.doGet(GlobalConst.NEWS_URL_FORMAT, object :
            HttpURLConnectionUtils.HttpResponseCallBack {
            override fun onSuccess(response: JSONObject?) {
                response?.let {
                    LogUtils.i(TAG, response.toString())
                    val code = it.optInt("code")
                    if (code == 0) {
                        parseNews(it)
                    } else {
                        val msg = it.optString("msg")
                        if (!TextUtils.isEmpty(msg)) {
                            LogUtils.e(TAG, msg)
                        }
                    }
                }
                // This also runs when the response is null or its code is non-zero, and then it
                // passes the list unchanged.
                onNewsGotListener.onNewsGotSuccess(mItems)
            }

            override fun onFailure() {
                // The list is not changed here, and only the pull path has cleared it.
                onNewsGotListener.onNewsGotFail()
            }
        })

    }

    private fun parseNews(resObj: JSONObject) {
        val news = resObj.optJSONArray("res")
        // A missing or empty "res" array adds nothing, including no extra IS_SHOW item.
        if (null != news && news.length() > 0) {
            val length = news.length()
            for (i in 0 until length) {
                // The placeholder values are overwritten below, except the last constructor
                // argument, which stays 0 for items parsed from "res".
                val model = NewsBean(
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    0,
                    0,
                    0
                )
                val obj = news.optJSONObject(i)
                // optString and optInt give "" and 0 for missing keys, so a partial entry still
                // produces an item.
                model.name = obj.optString("name")
                model.time = obj.optString("time")
                model.img_url = obj.optString("img_url")
                model.id = obj.optString("id")
                model.url = obj.optString("url")
                model.type = obj.optString("type")
                model.click_times = obj.optInt("click_times")
                model.show_times = obj.optInt("show_times")
                model.img_w = obj.optInt("img_w")
                model.img_h = obj.optInt("img_h")
                model.title = obj.optString("title")
                model.source = obj.optString("source")
                model.desc = obj.optString("desc")
                model.author_name = obj.optString("author_name")
                mItems.add(model)
            }
            // When IS_SHOW is set, one item with empty fields and 1 as its last constructor
            // argument is appended after each non-empty batch, so each non-pull load adds another
            // such item.
            if (BuildConfig.IS_SHOW) {
                val model = NewsBean(
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    0,
                    0,
                    1
                )
                mItems.add(model)
            }
        }

    }

    companion object {
        private const val TAG = "NewsModel"
    }

}
