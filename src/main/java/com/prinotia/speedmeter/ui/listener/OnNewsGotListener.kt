/*
 * Delivers fetched NewsBean items as a list, or signals that fetching failed.
 */
package com.prinotia.speedmeter.ui.listener

import com.prinotia.speedmeter.bean.NewsBean

interface OnNewsGotListener {
    fun onNewsGotSuccess(newsBeanList: List<NewsBean>)

    fun onNewsGotFail()
}
