/*
 * Starts a speed test on a NetModel built from the view's activity, with this presenter receiving
 * both the ping and the transfer callbacks. Each callback first checks that the activity is not
 * finishing, then posts the matching view update to the UI thread, so the view is only touched
 * there whatever thread the model reports from. Ping reports progress and then an average or an
 * error. Download and upload progress update the speed gauge and a text, and onSpeedComplete hands
 * over the final entity.
 */
package com.prinotia.speedmeter.presenter

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.NetContract
import com.prinotia.speedmeter.model.NetModel
import com.prinotia.speedmeter.ui.listener.OnNetPingListener
import com.prinotia.speedmeter.ui.listener.OnSpeedListener

class NetPresenter(private val mView: NetContract.View) : NetContract.Presenter, OnNetPingListener, OnSpeedListener {

    private val mNetModel: NetModel = NetModel(mView.mActivity)

    override fun startSpeedTest() {
        mNetModel.startSpeedTest(this, this)
    }

    override fun onPingComplete(avgDelay: Float) {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread { mView.onNetDelayComplete(true, avgDelay) }
        }
    }

    override fun onPingProgress(delay: Float) {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread { mView.setNetDelay(delay) }
        }
    }

    /**
     * An error reaches the view as a failed completion with a delay of 0.
     */
    override fun onPingError() {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread { mView.onNetDelayComplete(false, 0f) }
        }
    }

    /**
     * The check runs when the callback arrives, not when the posted block later runs on the UI
     * thread.
     */
    private fun canUpdateView(): Boolean {
        return !mView.mActivity.isFinishing
    }

    override fun onDownloadProgress(progress: Int, speed: Double, downloadText: String) {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread {
                mView.setSpeedView(speed)
                mView.onDownloadProgress(downloadText)
            }
        }
    }


    override fun onDownloadComplete() {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread { mView.onDownloadComplete() }
        }
    }

    override fun onUploadProgress(progress: Int, speed: Double, uploadText: String) {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread {
                mView.setSpeedView(speed)
                mView.onUploadProgress(uploadText)
            }
        }
    }

    override fun onSpeedComplete(success: Boolean, dbEntity: DBEntity) {
        if (canUpdateView()) {
            mView.mActivity.runOnUiThread { mView.onSpeedComplete(success, dbEntity) }
        }
    }

}
