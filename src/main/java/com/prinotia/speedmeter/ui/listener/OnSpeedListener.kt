/*
 * Download and upload progress each carry a progress value, a numeric speed and display text, and
 * the end of the download is signalled separately.
 */
package com.prinotia.speedmeter.ui.listener

import com.prinotia.speedmeter.bean.DBEntity

/**
 * Callbacks for speed test progress and result.
 */
interface OnSpeedListener {
    fun onDownloadProgress(progress: Int, speed: Double, downloadText: String)

    fun onDownloadComplete()

    fun onUploadProgress(progress: Int, speed: Double, uploadText: String)

    fun onSpeedComplete(success: Boolean, dbEntity: DBEntity)
}
