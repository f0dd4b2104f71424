/*
 * Robolectric checks of the app shell: the start screen's four tabs, a single toast when the
 * network drops while the main activity is in front, and the locale reapplied on a configuration
 * change.
 */
package com.prinotia.speedmeter

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startShowsFourTabsWithMeasureReady() {
        // Confirms Robolectric built the manifest's App class as the application.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val main = launchMain()
        idleUntil { main.find<View>(R.id.btn_measure) != null }
        val tabs = listOf(R.id.rb_history, R.id.rb_measure, R.id.rb_discover, R.id.rb_settings)
        assertEquals(listOf("History", "Measure", "Discover", "Settings"), tabs.map { main.find<RadioButton>(it).text.toString() })
        assertTrue(tabs.all { main.find<RadioButton>(it).isShown })
        assertTrue(main.find<RadioButton>(R.id.rb_measure).isChecked)
        assertTrue(main.find<View>(R.id.btn_measure).isEnabled)
    }

    @Test
    fun losingTheNetworkInFrontToastsOncePerChange() {
        val main = launchMain()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Puts the main activity at the top of the running tasks so the app counts as in front.
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = main.componentName }))
        setNetwork(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast())
        // A second broadcast with the network still absent must not add another toast.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { true }
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun configurationChangeAppliesTheLanguage() {
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            // A copy of the current configuration is passed in, so the German locale can only
            // reach resources if the app applies Locale.getDefault() itself.
            app.onConfigurationChanged(Configuration(app.resources.configuration))
            assertEquals(Locale.GERMANY, app.resources.configuration.locales[0])
        } finally {
            // Restoring the default keeps the German locale out of later tests in the same JVM.
            Locale.setDefault(before)
        }
    }
}
