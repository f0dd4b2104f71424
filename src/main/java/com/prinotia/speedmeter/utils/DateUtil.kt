/*
 * Formats the current time with the given pattern in the default locale.
 */
package com.prinotia.speedmeter.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun getCurDateStr(pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
    }
}
