/*
 * Drives the history, settings and discover tabs of the main activity. Records are saved with
 * LitePal before launch so the history tab finds them. Settings is followed into the About screen
 * and the store intent, and discover leaves the feed checks to checkFeed.
 */
package com.prinotia.speedmeter

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.ui.activity.AboutActivity
import com.prinotia.speedmeter.ui.activity.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabsTest {

    /**
     * Sets only the fields a history row shows; upload is fixed at 512 KB/S.
     */
    private fun record(date: String, time: String, delay: Float, download: Float) = DBEntity().apply {
        dateStr = date
        timeStr = time
        netType = "WIFI"
        delayAvgValue = delay
        downloadMaxValue = download
        downloadMaxUnit = "MB/S"
        uploadAvgValue = 512f
        uploadAvgUnit = "KB/S"
    }

    @Test
    fun historyListsSavedRecordsNewestFirstAndOpensOne() {
        // Saved oldest first, so the expected order shows the list is sorted newest first, not
        // kept in save order.
        record("12-01", "08:00", 20f, 1.5f).save()
        record("12-02", "09:30", 35f, 3.25f).save()
        val main = launchMain()
        main.find<View>(R.id.rb_history).performClick()
        // The adapter count reaching 2 shows the load has answered.
        idleUntil { main.find<RecyclerView>(R.id.recycler)?.adapter?.itemCount == 2 }
        val recycler = main.find<RecyclerView>(R.id.recycler)
        val newest = recycler.row(0)
        // Row formats: date and time joined by a space, delay 35f as 35ms, download with its unit,
        // and upload 512f with two decimals as 512.00KB/S.
        assertEquals(listOf("12-02 09:30", "35ms", "3.25MB/S", "512.00KB/S"),
                listOf(R.id.history_date, R.id.history_delay, R.id.history_download, R.id.history_upload).map { newest.text(it) })
        assertEquals("12-01 08:00", recycler.row(1).text(R.id.history_date))

        newest.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, intent.component!!.className)
        // dateStr 12-02 shows the clicked row's own record went into the intent.
        assertEquals("12-02", (intent.getSerializableExtra("key_db_model") as DBEntity).dateStr)
    }

    @Test
    fun settingsOpenAboutAndTheStorePage() {
        val main = launchMain()
        main.find<View>(R.id.rb_settings).performClick()
        idleUntil { main.find<View>(R.id.rl_about) != null }
        main.find<View>(R.id.rl_about).performClick()
        val aboutIntent = shadowOf(main).nextStartedActivity
        val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()
        // 1.0 is the version name this build reports.
        assertEquals("1.0", about.text(R.id.tv_version_name))
        about.find<View>(R.id.btn_back).performClick()
        assertTrue(about.isFinishing)

        main.find<View>(R.id.rl_to_market).performClick()
        val market = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // The store intent opens this app's package on a market: URI.
        assertEquals(Uri.parse("market://details?id=com.prinotia.speedmeter"), market.data)
    }

    @Test
    fun discoverShowsTheFeed() {
        val main = launchMain()
        main.find<View>(R.id.rb_discover).performClick()
        idleUntil { main.find<View>(R.id.recycler) != null }
        checkFeed(main, 0)
    }
}
