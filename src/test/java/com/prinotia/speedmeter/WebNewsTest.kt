/*
 * Checks the news page activity: the intent from WebNewsActivity.launch is built into a running
 * activity whose WebView must have loaded the URL, the page callbacks, called by hand, must show
 * the progress bar at the reported value and hide it at the end, and with two history entries one
 * back press steps back in the WebView while the next finishes the activity.
 */
package com.prinotia.speedmeter

import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.prinotia.speedmeter.ui.activity.WebNewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebNewsTest {

    /**
     * Sends a down then an up back key, then runs the main looper once, since idleUntil with a
     * condition that already holds returns after one pass.
     */
    private fun back(activity: WebNewsActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idleUntil { true }
    }

    @Test
    fun loadsTheUrlShowsProgressAndBackWalksTheHistory() {
        val url = "http://news-service.example/news/n01"
        WebNewsActivity.launch(app, url)
        val web = Robolectric.buildActivity(WebNewsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webview = web.find<WebView>(R.id.webview)
        val progress = web.find<ProgressBar>(R.id.progress_bar)
        assertEquals(url, shadowOf(webview).lastLoadedUrl)

        shadowOf(webview).webViewClient.onPageStarted(webview, url, null)
        shadowOf(webview).webChromeClient.onProgressChanged(webview, 60)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(60, progress.progress)
        shadowOf(webview).webViewClient.onPageFinished(webview, url)
        assertEquals(View.GONE, progress.visibility)

        shadowOf(webview).pushEntryToHistory(url)
        shadowOf(webview).pushEntryToHistory("http://news-service.example/news/n02")
        back(web)
        assertFalse(webview.canGoBack())
        assertFalse(web.isFinishing)
        back(web)
        assertTrue(web.isFinishing)
    }
}
