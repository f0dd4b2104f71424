/*
 * Checks ResultActivity against one hand-built DBEntity. launch goes through ResultActivity.launch
 * so the real intent is built, then Robolectric starts the activity from it. The header test fixes
 * the formatting of each field and each derived line, the bubble text and the back control.
 */
package com.prinotia.speedmeter

import android.content.Context
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.telephony.TelephonyManager
import android.view.View
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.presenter.NewsPresenter
import com.prinotia.speedmeter.ui.activity.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ResultTest {

    private fun launch(record: DBEntity): ResultActivity {
        ResultActivity.launch(app, record)
        // Starts the activity from the very intent launch produced, so its extras are what the app
        // would send.
        val activity = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleUntil { activity.find<View>(R.id.net_type_name) != null }
        return activity
    }

    /**
     * Consistent values: downloadMaxKB 3584 is downloadMaxValue 3.5 in MB/S times 1024.
     */
    private fun record(ssid: String?) = DBEntity().apply {
        wifiSSID = ssid
        netType = "4G"
        delayAvgValue = 12f
        downloadMaxValue = 3.5f
        downloadMaxUnit = "MB/S"
        downloadMaxKB = 3584f
        uploadAvgValue = 1.25f
        uploadAvgUnit = "MB/S"
        bandwidth = 50
    }

    @Test
    fun headerShowsTheRecordAndBackCloses() {
        val result = launch(record("HomeNet"))
        assertEquals(listOf("Wi-Fi: HomeNet", "12.0 ms", "3.50 MB/S", "1.25 MB/S", "Faster than 87% of users",
                "A picture loads in 1.43 s", "A video starts in 2.86 s"),
                listOf(R.id.net_type_name, R.id.tv_delay, R.id.tv_download, R.id.tv_upload, R.id.tv_percent,
                        R.id.tv_download_picture, R.id.tv_download_video).map { result.text(it) })
        // Running the main looper on for three seconds lets the bubble settle on bandwidth 50,
        // shown as 50M.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("50M", result.text(R.id.tv_bubble))
        result.find<View>(R.id.ll_back).performClick()
        assertTrue(result.isFinishing)
    }

    @Test
    fun mobileRecordShowsOperatorAndType() {
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setNetworkOperatorName("Carrier")
        // With no SSID the header joins the operator name and netType.
        assertEquals("Carrier 4G", launch(record(null)).text(R.id.net_type_name))
    }

    @Test
    fun newsUnderTheResult() {
        val result = launch(record("HomeNet"))
        checkFeed(result, 1)
    }

    @Test
    fun failedFeedStopsTheRefreshIndicator() {
        val result = launch(record("HomeNet"))
        val pull = result.find<SwipeRefreshLayout>(R.id.pull_layout)
        // Turned on by hand so the failure answer has something to turn off.
        pull.isRefreshing = true
        // A fresh NewsPresenter built with the activity as its View passes onNewsGotFail straight
        // to it.
        NewsPresenter(result).onNewsGotFail()
        assertFalse(pull.isRefreshing)
    }
}
