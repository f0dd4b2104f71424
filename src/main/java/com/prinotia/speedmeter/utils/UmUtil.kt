package com.prinotia.speedmeter.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UmUtil {
    /**
     * Records one analytics event through Umeng.
     */
    fun anaOp(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }
}
