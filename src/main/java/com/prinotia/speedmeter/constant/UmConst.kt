/*
 * String event keys naming tracked user actions: starting a meter run, showing current or past
 * results, and clicks on discover, history, news and market entries.
 */
package com.prinotia.speedmeter.constant

object UmConst {
    const val UM_START_METER = "op_start_meter"
    const val UM_ACTION_RESULT = "action_result"
    const val UM_ACTION_RESULT_HISTORY = "action_result_history"
    const val UM_CLICK_DISCOVER = "click_discover"
    const val UM_CLICK_HISTORY = "click_history"
    const val UM_CLICK_NEWS_DISCOVER = "click_news_discover"
    const val UM_CLICK_NEWS_RESULT = "click_news_result"
    const val UM_CLICK_MARKET = "click_market"
}
