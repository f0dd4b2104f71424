/*
 * Runs each GET on its own new thread and posts the outcome through a Handler on the main looper,
 * so callbacks land on the UI thread whatever thread called doGet.
 */
package com.prinotia.speedmeter.utils

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object HttpURLConnectionUtils {

    /**
     * GETs url off the main thread and answers on the main thread: the body as JSON on status 200,
     * else onFailure.
     */
    fun doGet(url: String, callBack: HttpResponseCallBack) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // Any exception, such as a bad URL, an I/O error or a body that is not a JSON object,
            // is logged and becomes null.
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    } else {
                        // Statuses other than 200, including 204, count as failure.
                        null
                    }
                } finally {
                    // disconnect runs whether reading succeeded or threw.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                LogUtils.e("HttpURLConnectionUtils", "GET $url: $e")
                null
            }
            handler.post {
                if (response != null) {
                    callBack.onSuccess(response)
                } else {
                    callBack.onFailure()
                }
            }
        }.start()
    }

    interface HttpResponseCallBack {
        fun onSuccess(response: JSONObject?)

        fun onFailure()
    }
}
