/*
 * Fixed string labels for the network type: none, Wi-Fi, 2G, 3G, 4G or unknown.
 */
package com.prinotia.speedmeter.constant

object NetStatus {
    const val STATUS_NO = "NO"
    const val STATUS_WIFI = "WIFI"
    const val STATUS_2G = "2G"
    const val STATUS_3G = "3G"
    const val STATUS_4G = "4G"
    const val STATUS_UNKNOWN = "Unknown"
}
