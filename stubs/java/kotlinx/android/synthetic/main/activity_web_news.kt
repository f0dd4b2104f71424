/*
 * Stand-in for the view properties that the kotlinx.android.synthetic compiler plugin makes for
 * activity_web_news; that Gradle-only plugin can't run in this Maven build.
 */
package kotlinx.android.synthetic.main.activity_web_news

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import com.prinotia.speedmeter.R

/**
 * Looked up every time; the plugin caches them.
 */
val Activity.webview: WebView
    get() = findViewById(R.id.webview)

val Activity.progress_bar: ProgressBar
    get() = findViewById(R.id.progress_bar)
