/*
 * Watches connectivity-change broadcasts while the app's own package owns the top task. Whenever
 * the connection type changes to NetStatus.STATUS_NO, it shows a long toast asking the user to
 * check the network connection.
 */
package com.prinotia.speedmeter.service

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import com.prinotia.speedmeter.constant.NetStatus
import com.prinotia.speedmeter.utils.NetworkUtils

class NetworkReceiver : BroadcastReceiver() {
    /**
     * This is the type seen at the last handled broadcast. It starts as null, so the first
     * foreground broadcast always counts as a change.
     */
    private var lastType: String? = null
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
            // Background broadcasts return before lastType is updated, so the next foreground
            // broadcast is compared with the older type.
            if (!isRunningForeground(context)) {
                return
            }
            val netWorkType = NetworkUtils.getAPNType(context)
            if (netWorkType != lastType) {
                if (TextUtils.equals(NetStatus.STATUS_NO, netWorkType)) {
                    Toast.makeText(context, "请检查网络连接", Toast.LENGTH_LONG).show()
                }
                lastType = netWorkType
            }
        }
    }

    private fun isRunningForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top activity of the most recent task is inspected.
        val cn = am.getRunningTasks(1)[0].topActivity
        val currentPackageName = cn.packageName
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName == context.packageName
    }

    companion object {
        val CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
    }
}
