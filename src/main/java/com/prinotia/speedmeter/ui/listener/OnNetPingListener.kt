/*
 * Reports ping delay: each sample as progress, the final average, or an error.
 */
package com.prinotia.speedmeter.ui.listener

interface OnNetPingListener {
    fun onPingComplete(avgDelay: Float)

    fun onPingError()

    fun onPingProgress(delay: Float)
}
