/*
 * Reads this package's versionName from the package manager's installed package info.
 */
package com.prinotia.speedmeter.utils

import android.content.Context

object ManifestUtils {
    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
