/*
 * Reads connectivity and carrier state from system services. The active network becomes one
 * NetStatus constant, and the carrier name comes straight from TelephonyManager.
 */
package com.prinotia.speedmeter.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.prinotia.speedmeter.constant.NetStatus

object NetworkUtils {

    /**
     * The active network as one of NetStatus's values; mobile networks by their subtype.
     */
    @Suppress("DEPRECATION")
    fun getAPNType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // No active network, or one still connecting, gives STATUS_NO.
        if (info == null || !info.isConnected) {
            return NetStatus.STATUS_NO
        }
        // Only Wi-Fi and mobile are told apart; any other network type gives STATUS_UNKNOWN.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetStatus.STATUS_WIFI
            // Mobile subtypes are grouped by generation: NETWORK_TYPE_EDGE gives STATUS_2G,
            // NETWORK_TYPE_HSPAP gives STATUS_3G and NETWORK_TYPE_LTE gives STATUS_4G. Any subtype
            // not listed gives STATUS_UNKNOWN.
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> NetStatus.STATUS_2G
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP -> NetStatus.STATUS_3G
                TelephonyManager.NETWORK_TYPE_LTE -> NetStatus.STATUS_4G
                else -> NetStatus.STATUS_UNKNOWN
            }
            else -> NetStatus.STATUS_UNKNOWN
        }
    }

    /**
     * Returns the name as TelephonyManager reports it, with no fallback.
     */
    fun getOperators(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.networkOperatorName
    }
}
