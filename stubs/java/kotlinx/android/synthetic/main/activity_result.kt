/*
 * Stand-in for the view properties that the kotlinx.android.synthetic compiler plugin makes for
 * activity_result; that Gradle-only plugin can't run in this Maven build.
 */
package kotlinx.android.synthetic.main.activity_result

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import com.prinotia.speedmeter.R

/**
 * Looked up every time; the plugin caches them.
 */
val Activity.ll_back: LinearLayout
    get() = findViewById(R.id.ll_back)

val Activity.pull_layout: SwipeRefreshLayout
    get() = findViewById(R.id.pull_layout)

val Activity.recycler: RecyclerView
    get() = findViewById(R.id.recycler)

val Activity.root_view: ViewGroup
    get() = findViewById(R.id.root_view)
