/*
 * Implements ComponentCallbacks2 with empty bodies, so registering it causes no reaction to
 * trim-memory, low-memory or configuration events.
 */
package com.prinotia.speedmeter.ui.listener

import android.content.ComponentCallbacks2
import android.content.res.Configuration

class MemoryComponentCallbacks : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {

    }
}
