package com.prinotia.speedmeter.constant

/**
 * 全局常量
 *
 */
object GlobalConst {
    /**
     * 新闻URL
     */
    const val NEWS_URL_FORMAT = "http://news-service.example/v1/news/tiantian"
}
