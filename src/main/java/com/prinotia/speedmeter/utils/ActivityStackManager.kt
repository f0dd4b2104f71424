package com.prinotia.speedmeter.utils

import android.app.Activity
import java.util.Stack

/**
 * The stack of the live activities, in creation order.
 */
object ActivityStackManager {
    private val activityStack = Stack<Activity>()

    fun pushOneActivity(activity: Activity) {
        activityStack.push(activity)
    }

    fun popOneActivity(activity: Activity) {
        activityStack.remove(activity)
    }
}
