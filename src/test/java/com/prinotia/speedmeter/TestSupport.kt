package com.prinotia.speedmeter

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.prinotia.speedmeter.ui.activity.MainActivity
import com.prinotia.speedmeter.ui.activity.WebNewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * The cast throws if the running application is not App.
 */
val app: App get() = RuntimeEnvironment.getApplication() as App

/** Runs the main looper, where the app's background work answers, until done() holds. */
fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    // The timeout is wall-clock time, because the work being waited on runs on real threads.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // This advances the paused main looper by 20 ms, so results posted back from background
        // work get delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        // done() is checked once before the timeout is, so a condition that already holds returns
        // at once.
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep gives the background threads real time to finish.
        Thread.sleep(20)
    }
}

/** The active network: a connected one of this type, or none for null. */
fun setNetwork(type: Int?, subtype: Int = 0) {
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null type leaves no active network; any other type gives a network that is connected.
    shadowOf(cm).setActiveNetworkInfo(type?.let {
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, subtype, true, NetworkInfo.State.CONNECTED)
    })
}

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun <T : View> Activity.find(id: Int): T = window.decorView.findViewById(id)

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = find<TextView>(id).text.toString()

/**
 * Scrolling first lets the row be laid out and bound, and binding a row near the end can start a
 * load more.
 */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    idleUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * The news list as both screens show it, after `header` header rows: a page of items then the ad
 * row; a tap opens the item's page; load more adds the next page once, and tries again after a
 * failed load; pull to refresh reloads.
 */
fun checkFeed(activity: Activity, header: Int) {
    val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
    val pull = activity.findViewById<SwipeRefreshLayout>(R.id.pull_layout)
    val adapter = recycler.adapter!!
    // One page is ten items plus the ad row.
    val page = 11
    idleUntil { adapter.itemCount == header + page }
    assertEquals(NEWS, adapter.getItemViewType(header))
    assertEquals(AD, adapter.getItemViewType(header + page - 1))
    val firstTitle = recycler.row(header).text(R.id.news_title)

    recycler.row(header).performClick()
    val web = shadowOf(activity).nextStartedActivity
    assertEquals(WebNewsActivity::class.java.name, web.component!!.className)
    val url = web.getStringExtra("key_url")
    assertTrue(url, url.startsWith("http://news-service.example/news/"))

    // the feed can't be reached (a proxy that refuses), so the next page fails to load
    System.setProperty("http.proxyHost", "127.0.0.1")
    System.setProperty("http.proxyPort", "1")
    try {
        recycler.row(header + page - 1)
        // A failure changes no count, so the test can only wait a fixed second.
        val failed = System.currentTimeMillis() + 1000
        idleUntil { System.currentTimeMillis() > failed }
    } finally {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }
    assertEquals(header + page, adapter.itemCount)
    // Scrolling away and back binds the last row again, which asks for the page again now that the
    // failed load has ended.
    recycler.row(0)
    recycler.row(header + page - 1)
    idleUntil { adapter.itemCount > header + page }
    // Two pages of items and ads: with one header row, that is 23 rows.
    assertEquals(header + 2 * page, adapter.itemCount)
    assertEquals(AD, adapter.getItemViewType(header + 2 * page - 1))
    assertNotEquals(firstTitle, recycler.row(header + page).text(R.id.news_title))

    recycler.row(0)
    pull.isRefreshing = true
    // Setting isRefreshing never calls the listener, so it is read from the private field and
    // called directly; the field name must match the support library.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idleUntil { !pull.isRefreshing }
    assertEquals(header + page, adapter.itemCount)
    assertFalse(pull.isRefreshing)
}

const val NEWS = 1002
const val AD = 1003
