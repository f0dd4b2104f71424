/*
 * End-to-end Robolectric runs of the measure flow. A click checks the network and asks first on
 * mobile; the run then pings, downloads and uploads, saves one DBEntity and opens ResultActivity
 * with it. runToResult samples the screen while idling: it keeps every delay text, but speed texts
 * only while they are drawn in the accent colour. Other cases cover a locale with its own digits,
 * declining on mobile, no network and failures part way.
 */
package com.prinotia.speedmeter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.support.v7.app.AlertDialog
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.model.NetModel
import com.prinotia.speedmeter.presenter.NetPresenter
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.ui.fragment.MeasureFragment
import com.prinotia.speedmeter.widget.MeterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MeasureTest {

    /**
     * Matches speed texts such as 512B/S or 3.50MB/S, with an optional two-digit fraction and no
     * space before the unit.
     */
    private val speed = Regex("\\d+(\\.\\d\\d)?(B|KB|MB|GB)/S")

    /**
     * The colour a TextView is drawn in, compared against text_accent and text_primary.
     */
    private fun Activity.color(id: Int) = find<TextView>(id).currentTextColor

    /** Runs one test to its end, checking what the screen shows on the way; gives the saved record. */
    private fun runToResult(main: Activity): DBEntity {
        val button = main.find<View>(R.id.btn_measure)
        // Disabled on entry because the caller has already started the run.
        assertFalse(button.isEnabled)
        val accent = app.resources.getColor(R.color.text_accent)
        assertEquals(accent, main.color(R.id.tv_info_delay))
        val delays = ArrayList<String>()
        val downloads = ArrayList<String>()
        val uploads = ArrayList<String>()
        var meterMoved = false
        // MeterView's private speed field is read by reflection so any needle movement during the
        // run counts, not only the final state.
        val meterSpeed = MeterView::class.java.getDeclaredField("speed").apply { isAccessible = true }
        // Returns true once ResultActivity has been started; the larger limit passed to idleUntil
        // covers a whole run.
        idleUntil(90000) {
            delays += main.text(R.id.tv_info_delay)
            if (main.color(R.id.tv_info_download) == accent) downloads += main.text(R.id.tv_info_download)
            if (main.color(R.id.tv_info_upload) == accent) uploads += main.text(R.id.tv_info_upload)
            meterMoved = meterMoved || meterSpeed.getFloat(main.find(R.id.meterView)) > 0
            shadowOf(main).peekNextStartedActivity() != null
        }
        // single() also fails unless exactly one record was saved.
        val record = DataSupport.findAll(DBEntity::class.java).single()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        assertEquals(record.timeStr, (intent.getSerializableExtra("key_db_model") as DBEntity).timeStr)
        assertTrue(delays.toString(), delays.any { Regex("\\d+\\.\\d ms").matches(it) })
        // Some delay text must equal the saved average formatted with style_ms_format, so the
        // screen and the record agree.
        assertTrue(delays.toString(), delays.contains(String.format(app.getString(R.string.style_ms_format), record.delayAvgValue)))
        assertTrue("a loopback ping averages under 100 ms: ${record.delayAvgValue}", record.delayAvgValue in 0f..100f)
        assertTrue(downloads.toString(), downloads.any { speed.matches(it) })
        assertTrue(uploads.toString(), uploads.any { speed.matches(it) })
        assertTrue(meterMoved)
        assertTrue(record.downloadMaxKB > 0 && record.uploadAvgKB > 0)
        // The button is enabled again once the run ends.
        assertTrue(button.isEnabled)
        return record
    }

    @Test
    fun wifiRunsPingDownloadUploadAndOpensTheResult() {
        setNetwork(ConnectivityManager.TYPE_WIFI)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().apply { shadowOf(this).setSSID("TestNet") })
        val main = launchMain()
        // an earlier run, far faster than the stand-in server, left its peaks behind
        val measure = main.supportFragmentManager.fragments.filterIsInstance<MeasureFragment>().single()
        // Reaches the fragment's NetPresenter and then its NetModel through private fields.
        val model = NetPresenter::class.java.getDeclaredField("mNetModel").apply { isAccessible = true }
                .get(MeasureFragment::class.java.getDeclaredField("mNetPresenter").apply { isAccessible = true }.get(measure))
        // peak is 838860800; divided by 8 and by 1024 it gives 102400, the bound both saved maxima
        // in KB must stay under.
        val peak = 800f * 1024 * 1024
        for (name in listOf("maxDownloadRate", "maxUploadRate")) {
            NetModel::class.java.getDeclaredField(name).apply { isAccessible = true }.setFloat(model, peak)
        }
        main.find<View>(R.id.btn_measure).performClick()
        val record = runToResult(main)
        // The SSID set on the shadow WifiInfo is saved with the record.
        assertEquals("TestNet", record.wifiSSID)
        assertTrue(record.downloadMaxKB < peak / 8 / 1024 && record.uploadMaxKB < peak / 8 / 1024)
    }

    @Test
    fun aLanguageWithItsOwnDigitsRunsToTheResult() {
        val language = Locale.getDefault()
        // Persian formats numbers with its own digits, and the run must still finish and open the
        // result.
        Locale.setDefault(Locale("fa"))
        try {
            setNetwork(ConnectivityManager.TYPE_WIFI)
            val main = launchMain()
            main.find<View>(R.id.btn_measure).performClick()
            idleUntil(90000) { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals(ResultActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            // Restored so later tests format numbers in the usual locale.
            Locale.setDefault(language)
        }
    }

    @Test
    fun mobileAsksFirst() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        val main = launchMain()
        val button = main.find<View>(R.id.btn_measure)
        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { true }
        // After declining nothing ran: the button is enabled again and the delay keeps its
        // placeholder.
        assertTrue(button.isEnabled)
        assertEquals("-- ms", main.text(R.id.tv_info_delay))

        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        val record = runToResult(main)
        // An LTE subtype is saved as netType 4G, and a mobile record has no SSID.
        assertEquals("4G", record.netType)
        assertNull(record.wifiSSID)
    }

    @Test
    fun noNetworkOnlyToasts() {
        setNetwork(null)
        val main = launchMain()
        main.find<View>(R.id.btn_measure).performClick()
        // Without a network only the toast appears: no dialog opens and the button stays enabled.
        assertEquals(app.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(main.find<View>(R.id.btn_measure).isEnabled)
    }

    @Test
    fun failedPingOrTransferResetsTheScreen() {
        val main = launchMain()
        idleUntil { main.find<View>(R.id.btn_measure) != null }
        val measure = main.supportFragmentManager.fragments.filterIsInstance<MeasureFragment>().single()
        // A separate NetPresenter bound to the same fragment drives the view callbacks directly,
        // with no network involved.
        val presenter = NetPresenter(measure)
        // A ping error and an unsuccessful speed completion must each reset the screen the same
        // way.
        for (fail in listOf({ presenter.onPingError() }, { presenter.onSpeedComplete(false, DBEntity()) })) {
            // Disabled by hand so the screen looks like a run in progress.
            main.find<View>(R.id.btn_measure).isEnabled = false
            presenter.onPingProgress(30f)
            presenter.onDownloadProgress(50, 2048.0, "2.00MB/S")
            presenter.onDownloadComplete()
            idleUntil { true }
            assertEquals("2.00MB/S", main.text(R.id.tv_info_download))
            fail()
            idleUntil { true }
            assertEquals(listOf("-- ms", "-- KB/S", "-- KB/S"),
                    listOf(R.id.tv_info_delay, R.id.tv_info_download, R.id.tv_info_upload).map { main.text(it) })
            assertEquals(app.resources.getColor(R.color.text_primary), main.color(R.id.tv_info_upload))
            assertTrue(main.find<View>(R.id.btn_measure).isEnabled)
        }
        // Neither failure opens ResultActivity.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
