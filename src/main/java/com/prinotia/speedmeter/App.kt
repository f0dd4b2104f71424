/*
 * Sets up process-wide services when the app starts: the LitePal database, analytics with debug
 * mode off, activity lifecycle and memory callbacks, and a receiver for connectivity-change
 * broadcasts. On a configuration change it applies the app language again through CtxUtils.
 */
package com.prinotia.speedmeter

import android.app.Application
import android.content.IntentFilter
import android.content.res.Configuration
import com.prinotia.speedmeter.service.NetworkReceiver
import com.prinotia.speedmeter.ui.listener.MemoryComponentCallbacks
import com.prinotia.speedmeter.ui.listener.SwitchActivityCallbacks
import com.prinotia.speedmeter.utils.CtxUtils
import com.umeng.analytics.MobclickAgent
import org.litepal.LitePal

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        LitePal.initialize(this)
        MobclickAgent.setDebugMode(false)
        registerActivityLifecycleCallbacks(SwitchActivityCallbacks())
        registerComponentCallbacks(MemoryComponentCallbacks())
        registerReceiver(NetworkReceiver(), IntentFilter(NetworkReceiver.CONNECTIVITY_CHANGE_ACTION))
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Runs after the super call, so the app language is set again on top of the new
        // configuration.
        CtxUtils.initAppLanguage(applicationContext)
    }
}
