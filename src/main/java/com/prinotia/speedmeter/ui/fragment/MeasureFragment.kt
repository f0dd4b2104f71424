/*
 * Runs the network speed test screen. A tap on the measure button checks the connection type: 2G,
 * 3G or 4G asks for confirmation first, Wi-Fi starts at once, and anything else shows a no-network
 * toast. startTest disables the button, highlights the first step and hands control to
 * NetPresenter, which was given this fragment as its view. The overridden view methods then
 * receive delay, download, upload and final results, updating the text fields and step colours.
 * resetTextSpeed restores the idle state after a failed delay check or at completion, and every
 * update looks views up through the fragment's view, so it must exist.
 */
package com.prinotia.speedmeter.ui.fragment

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.constant.NetStatus
import com.prinotia.speedmeter.constant.UmConst
import com.prinotia.speedmeter.contract.NetContract
import com.prinotia.speedmeter.presenter.NetPresenter
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.NetworkUtils
import com.prinotia.speedmeter.utils.UmUtil
import com.prinotia.speedmeter.widget.MeterView
import java.math.BigDecimal

class MeasureFragment : BaseFragment(), NetContract.View, View.OnClickListener {

    /**
     * Created in initData; startTest reads it, so a test cannot start before initData has run.
     */
    private lateinit var mNetPresenter: NetPresenter

    override val layoutId: Int
        get() = R.layout.fragment_measure

    override fun initData() {
        view.findViewById<TextView>(R.id.btn_measure).setOnClickListener(this)

        mNetPresenter = NetPresenter(this)
        // Puts the screen in its idle state: no step highlighted, meter released, button enabled,
        // default texts.
        resetTextSpeed()
    }

    override val mActivity: Activity
        get() = activity

    override fun pullData() {

    }

    override fun reloadData() {
        super.reloadData()
        // resetTextSpeed reads views through the fragment's view, so it is skipped until the base
        // class reports the view prepared.
        if (isViewPrepared) {
            resetTextSpeed()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_measure -> {
                val apnType = NetworkUtils.getAPNType(context)
                // Mobile connections need confirmation, and startTest runs only from the positive
                // button; the negative button just dismisses the dialog.
                if (TextUtils.equals(apnType, NetStatus.STATUS_2G) || TextUtils.equals(apnType, NetStatus.STATUS_3G) || TextUtils.equals(apnType, NetStatus.STATUS_4G)) {
                    AlertDialog.Builder(activity)
                            .setTitle(this.getResourceString(R.string.dialog_title))
                            .setMessage(this.getResourceString(R.string.dialog_message))
                            .setPositiveButton(this.getResourceString(R.string.dialog_ok)) { _, _ -> startTest() }
                            .setNegativeButton(this.getResourceString(R.string.dialog_cancel), null)
                            .show()
                } else if (TextUtils.equals(apnType, NetStatus.STATUS_WIFI)) {
                    startTest()
                } else {
                    // Any other type, including an unrecognised value, is treated as having no
                    // network.
                    showToast(this.getResourceString(R.string.toast_no_network))
                }
            }
        }
    }

    private fun startTest() {
        // Blocks a second test while one runs; only resetTextSpeed enables the button again.
        view.findViewById<TextView>(R.id.btn_measure).isEnabled = false

        UmUtil.anaOp(context, UmConst.UM_START_METER)

        showToast(this.getResourceString(R.string.toast_start_test_delay))

        setStepTextColor(1)
        mNetPresenter.startSpeedTest()
    }

    override fun setSpeedView(speed: Double) {
        // BigDecimal(Double) throws NumberFormatException for NaN or infinite input.
        view.findViewById<MeterView>(R.id.meterView).setSpeed(BigDecimal(speed).toFloat())
    }

    override fun setNetDelay(netDelay: Float) {
        view.findViewById<TextView>(R.id.tv_info_delay).text = String.format(this.getResourceString(R.string.style_ms_format), netDelay)
    }

    /**
     * On success the average replaces the last per-sample value and the highlight moves to step 2;
     * on failure the whole screen returns to idle.
     */
    override fun onNetDelayComplete(success: Boolean, avgDelay: Float) {
        if (success) {
            view.findViewById<TextView>(R.id.tv_info_delay).text = String.format(this.getResourceString(R.string.style_ms_format), avgDelay)

            // to download detect
            setStepTextColor(2)

            showToast(this.getResourceString(R.string.toast_start_test_download))
        } else {
            resetTextSpeed()
            showToast(this.getResourceString(R.string.toast_no_network))
        }

    }

    override fun onDownloadProgress(downloadText: String) {
        view.findViewById<TextView>(R.id.tv_info_download).text = downloadText
    }

    override fun onDownloadComplete() {
        setStepTextColor(3)

        showToast(this.getResourceString(R.string.toast_start_test_upload))
    }

    override fun onUploadProgress(uploadText: String) {
        view.findViewById<TextView>(R.id.tv_info_upload).text = uploadText
    }

    /**
     * The UI is reset on both outcomes; the result screen opens only on success.
     */
    override fun onSpeedComplete(success: Boolean, dbEntity: DBEntity) {
        resetTextSpeed()
        if (success) {
            ResultActivity.launch(context, dbEntity)
        }
    }

    private fun resetTextSpeed() {
        setStepTextColor(0)

        view.findViewById<MeterView>(R.id.meterView).release()

        view.findViewById<TextView>(R.id.btn_measure).isEnabled = true
        view.findViewById<TextView>(R.id.tv_info_delay).text = this.getResourceString(R.string.measure_text_delay_default)
        view.findViewById<TextView>(R.id.tv_info_download).text = this.getResourceString(R.string.measure_text_speed_default)
        view.findViewById<TextView>(R.id.tv_info_upload).text = this.getResourceString(R.string.measure_text_speed_default)
    }

    // step: 0 - 3
    private fun setStepTextColor(step: Int) {
        view.findViewById<TextView>(R.id.tv_info_delay).setTextColor(if (step > 0) this.getResourceColor(R.color.text_accent) else this.getResourceColor(R.color.text_primary))
        view.findViewById<TextView>(R.id.tv_info_download).setTextColor(if (step > 1) this.getResourceColor(R.color.text_accent) else this.getResourceColor(R.color.text_primary))
        view.findViewById<TextView>(R.id.tv_info_upload).setTextColor(if (step > 2) this.getResourceColor(R.color.text_accent) else this.getResourceColor(R.color.text_primary))
    }
}
