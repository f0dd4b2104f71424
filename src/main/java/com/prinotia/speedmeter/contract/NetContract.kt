/*
 * Speed test screen roles: the presenter starts a test, and the model reports delay through
 * OnNetPingListener and speed through OnSpeedListener. The view shows current speed, delay, upload
 * and download progress, and completion results with a DBEntity.
 */
package com.prinotia.speedmeter.contract

import android.app.Activity
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.ui.listener.OnNetPingListener
import com.prinotia.speedmeter.ui.listener.OnSpeedListener

interface NetContract {
    interface View {
        fun setSpeedView(speed: Double)

        fun setNetDelay(netDelay: Float)

        fun onSpeedComplete(success: Boolean, dbEntity: DBEntity)

        fun onDownloadProgress(downloadText: String)

        fun onUploadProgress(uploadText: String)


        fun onDownloadComplete()

        fun onNetDelayComplete(success: Boolean, avgDelay: Float)

        val mActivity: Activity

    }

    interface Model {
        fun startSpeedTest(onNetPingListener: OnNetPingListener, onSpeedListener: OnSpeedListener)
    }

    interface Presenter {
        fun startSpeedTest()
    }
}
