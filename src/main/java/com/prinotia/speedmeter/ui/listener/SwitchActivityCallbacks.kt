/*
 * Keeps ActivityStackManager in step with the activity lifecycle: each created activity is pushed
 * and each destroyed one popped. All other lifecycle events are ignored, and nothing happens until
 * this is registered with the Application.
 */
package com.prinotia.speedmeter.ui.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.prinotia.speedmeter.utils.ActivityStackManager

class SwitchActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Paired with the push in onActivityCreated, so the stack holds the activities between
        // creation and destruction.
        ActivityStackManager.popOneActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStackManager.pushOneActivity(activity)
    }
}
