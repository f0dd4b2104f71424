/*
 * Context helpers: one sets the application's resource locale, and the other starts an ACTION_VIEW
 * intent on a market: URI for this package.
 */
package com.prinotia.speedmeter.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale

object CtxUtils {

    /**
     * Applies the device's current locale to the application's resources.
     */
    @Suppress("DEPRECATION")
    fun initAppLanguage(context: Context) {
        // Uses the application context so the app-wide Resources change, not only the caller's.
        val resources = context.applicationContext.resources
        val config = resources.configuration
        config.locale = Locale.getDefault()
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun launchGooglePlayAppDetail(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
    }
}
