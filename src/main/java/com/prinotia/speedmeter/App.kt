package com.prinotia.speedmeter

import android.app.Application
import android.content.res.Configuration
import com.prinotia.speedmeter.utils.CtxUtils
import com.umeng.analytics.MobclickAgent
import org.litepal.LitePal

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // LitePal must be initialized before any DataSupport entity such as DBEntity is saved or
        // queried.
        LitePal.initialize(this)
        MobclickAgent.setDebugMode(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Applies the app language again each time the configuration changes.
        CtxUtils.initAppLanguage(applicationContext)
    }
}
