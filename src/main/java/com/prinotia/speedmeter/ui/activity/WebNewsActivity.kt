/*
 * Shows a web page, whose URL arrives through launch, inside a WebView with a progress bar.
 * initData reads the URL from the intent extra, sets up the WebView and starts loading. It then
 * attaches one client that shows and hides the bar and another that moves its progress. The back
 * key steps through the WebView's own history before leaving the screen. onDestroy blanks,
 * detaches and destroys the WebView.
 */
package com.prinotia.speedmeter.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_news.*

class WebNewsActivity : BaseActivity() {

    // Assigned in initData from the extra that launch puts, so reading it before initData throws.
    private lateinit var mUrl: String

    override fun getLayoutId(): Int = R.layout.activity_web_news

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        // The extra must be present: a missing value comes back as null, and assigning it to this
        // non-null String throws.
        mUrl = intent.getStringExtra(KEY_URL)

        webview.settings.run {
            javaScriptEnabled = true       // 支持js
            useWideViewPort = true         //将图片调整到适合webview的大小
            loadWithOverviewMode = true    // 缩放至屏幕的大小
            setSupportZoom(true)           //支持缩放，默认为true。是下面那个的前提。
            builtInZoomControls = true     //设置内置的缩放控件。
            displayZoomControls = false    //隐藏原生的缩放控件
            allowFileAccess = true         //设置可以访问文件
            javaScriptCanOpenWindowsAutomatically = true   // 支持通过JS打开新窗口
            loadsImagesAutomatically = true                // 支持自动加载图片
            defaultTextEncodingName = "utf-8"              // 设置编码格式
            domStorageEnabled = true // 开启 DOM storage API 功能
            databaseEnabled = true    //开启 database storage API 功能
        }
        webview.loadUrl(mUrl)
        // onPageStarted shows the bar and onPageFinished hides it, so the bar is visible only
        // while a page loads.
        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progress_bar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progress_bar.visibility = View.GONE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Cancelling the handler stops the load, so a page with a certificate error is not
                // shown.
                handler?.cancel()
            }
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Each progress report is copied straight into the bar, so the bar follows the
                // WebView's percentage.
                progress_bar.progress = newProgress
            }
        }

    }

    // Returns true when the key was used to go back in the page. For example, after following two
    // links, two back presses return to the first page and a third falls through to super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var keyDown = false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // 点击返回按钮的时候。判断有没有上一页。
                if (webview.canGoBack()) {
                    // goBack()表示返回WebView的上一页面
                    webview.goBack()
                    keyDown = true
                } else {
                    keyDown = super.onKeyDown(keyCode, event)
                }
            }
            else -> keyDown = super.onKeyDown(keyCode, event)
        }
        return keyDown
    }

    override fun onDestroy() {
        webview.run {
            // Loading empty HTML stops and blanks the current page before the history is cleared
            // and the view is torn down.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as ViewGroup).removeView(this)
            destroy()
        }
        super.onDestroy()
    }

    companion object {

        private val KEY_URL = "key_url"

        /**
         * Puts the URL under KEY_URL, the extra that initData reads back.
         */
        fun launch(context: Context, url: String) {
            Intent(context, WebNewsActivity::class.java).apply {
                putExtra(KEY_URL, url)
                context.startActivity(this)
            }
        }
    }
}
