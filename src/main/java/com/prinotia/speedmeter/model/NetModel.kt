/*
 * Runs a network test in a fixed chain and records its results in a DBEntity. startSpeedTest
 * resets the peak rates and fills a new DBEntity with the date, time, network type and, on Wi-Fi,
 * the SSID, then starts PingTestTask. That task pings a host, reports each reply time and the mean
 * to the ping listener, and its onPostExecute stores the mean and launches SpeedTestTask.
 * SpeedTestTask runs a download and then an upload on one SpeedTestSocket, sending progress and
 * results to the speed listener. The peak fields, listeners and mDBEntity are shared by both tasks
 * and the socket callbacks, so startSpeedTest must run before either task.
 */
package com.prinotia.speedmeter.model

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.text.TextUtils
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.constant.NetStatus
import com.prinotia.speedmeter.constant.SpeedConstants
import com.prinotia.speedmeter.contract.NetContract
import com.prinotia.speedmeter.ui.listener.OnNetPingListener
import com.prinotia.speedmeter.ui.listener.OnSpeedListener
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.utils.DateUtil
import com.prinotia.speedmeter.utils.LogUtils
import com.prinotia.speedmeter.utils.NetworkUtils
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import fr.bmartel.speedtest.model.SpeedTestMode
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

class NetModel(private val mContext: Context) : NetContract.Model {

    /**
     * Peak rates in bits per second, raised by both progress and completion reports; without the
     * reset in startSpeedTest a new run would report the previous run's peak.
     */
    private var maxUploadRate = 0f
    private var maxDownloadRate = 0f
    /**
     * Set only by startSpeedTest; any task callback that runs before the first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSpeedListener: OnSpeedListener
    private lateinit var mPingListener: OnNetPingListener
    private lateinit var mDBEntity: DBEntity

    /**
     * Each call starts a fresh DBEntity and fresh peaks and replaces both listeners, so results
     * from an earlier run that is still in flight land on the new listeners.
     */
    override fun startSpeedTest(onNetPingListener: OnNetPingListener, onSpeedListener: OnSpeedListener) {
        maxUploadRate = 0f
        maxDownloadRate = 0f
        mDBEntity = DBEntity()
        mDBEntity.dateStr = DateUtil.getCurDateStr("MM-dd")
        mDBEntity.timeStr = DateUtil.getCurDateStr("HH:mm")
        val netType = NetworkUtils.getAPNType(mContext)
        mDBEntity.netType = netType
        mSpeedListener = onSpeedListener
        mPingListener = onNetPingListener
        if (TextUtils.equals(netType, NetStatus.STATUS_WIFI)) {
            val wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // Removes every double-quote character, such as the quotes WifiManager puts around an
            // SSID it can decode as UTF-8.
            mDBEntity.wifiSSID = wifiInfo.ssid.replace("\"".toRegex(), "")
        }
        // Only the ping runs here; the speed test starts from PingTestTask.onPostExecute, so ping
        // results always come first.
        PingTestTask().execute()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class PingTestTask : AsyncTask<Void, String, String>() {
        /**
         * Runs off the main thread and returns the mean reply time, rounded to a whole number of
         * milliseconds, as a string.
         */
        override fun doInBackground(vararg voids: Void): String {
            var avgDelay: Float
            val times = ArrayList<Float>()
            val commands = ArrayList<String>()
            commands.add("ping")
            commands.add("-c")
            // Sends ten echo requests and waits at most one second for each reply, so there are at
            // most ten samples.
            commands.add("10")
            commands.add("-W")
            commands.add("1")
            commands.add(SpeedConstants.SPEED_TEST_PING_HOST)
            val pb = ProcessBuilder(commands)
            try {
                val process = pb.start()
                val input = process.inputStream
                val br = BufferedReader(InputStreamReader(input))
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    // Header, summary and timeout lines have no "time=" and give null, so they are
                    // skipped and add nothing to the mean.
                    val time = parsePingTime(line!!)
                    if (time != null) {
                        times.add(time)
                        publishProgress(time.toString())
                    }
                }
                br.close()
                process.waitFor()
                var total = 0f
                for (time in times) {
                    total += time
                }
                // With no replies the average stays 0, as when ping can't be started.
                if (times.isNotEmpty()) total /= times.size
                // the mean reply time in ms
                avgDelay = total
            } catch (e: IOException) {
                // Unlike the other ping callbacks, this runs on the background thread, not on the
                // main thread.
                mPingListener.onPingError()
                e.printStackTrace()
                avgDelay = 0f
            }

            // For example, a mean of 23.6 ms gives "24".
            val df = DecimalFormat("0", DecimalFormatSymbols(Locale.ROOT))
            // ASCII digits and no grouping, so onPostExecute can parse the string back
            df.isGroupingUsed = false
            df.maximumFractionDigits = 0
            df.minimumFractionDigits = 0
            return df.format(avgDelay)
        }

        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            LogUtils.i("TAG", "ping---->" + values[0])
            // AsyncTask delivers this on the main thread; the value is a reply time such as
            // "12.3".
            mPingListener.onPingProgress(values[0].toFloat())
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // The mean is reported and stored before the speed test starts, so a ping failure
            // still moves on to the speed test with a delay of 0.
            mPingListener.onPingComplete(s.toFloat())
            mDBEntity.delayAvgValue = s.toFloat()
            SpeedTestTask().execute()
        }
    }

    /**
     * For a line ending "ttl=57 time=12.3 ms", the match is "time=12.3 ms". The text between its
     * first '=' and its first space is "12.3", which gives 12.3. A line with no match returns
     * null.
     */
    private fun parsePingTime(line: String): Float? {
        var f: Float? = null
        val regex = "time=.*ms"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(line)
        if (matcher.find()) {
            val match = matcher.group()
            val time = match.substring(match.indexOf("=") + 1, match.indexOf(" "))
            f = time.toFloat()
        }
        return f
    }

    @SuppressLint("StaticFieldLeak")
    inner class SpeedTestTask : AsyncTask<String?, Float?, String?>() {
        /**
         * Registers the listener before startDownload so that no report is missed. The upload is
         * started later from the download's completion callback on the same socket.
         */
        override fun doInBackground(vararg params: String?): String? {
            val speedTestSocket = SpeedTestSocket()
            speedTestSocket.addSpeedTestListener(object : ISpeedTestListener {
                override fun onCompletion(speedTestReport: SpeedTestReport) {
                    // The rate is in bits per second. Dividing by 8 gives bytes per second and
                    // then by 1024 gives KB, so 8,000,000 bit/s becomes 1,000,000 B/s, or about
                    // 976.6 KB/s.
                    val avgRate = speedTestReport.transferRateBit.toFloat()
                    val speedAvgResult = ConvertUtil.formatSpeed(Math.round(avgRate / 8).toLong())
                    if (speedTestReport.speedTestMode == SpeedTestMode.DOWNLOAD) {
                        // Taking the max with the average keeps the stored peak at least as large
                        // as the average, even when no progress report went above it.
                        maxDownloadRate = max(maxDownloadRate, avgRate)
                        val speedMaxResult = ConvertUtil.formatSpeed(Math.round(maxDownloadRate / 8).toLong())
                        mDBEntity.downloadMaxValue = BigDecimal(speedMaxResult[0]).toFloat()
                        mDBEntity.downloadMaxUnit = speedMaxResult[1]
                        mDBEntity.downloadAvgValue = BigDecimal(speedAvgResult[0]).toFloat()
                        mDBEntity.downloadAvgUnit = speedAvgResult[1]
                        mDBEntity.downloadMaxKB = maxDownloadRate / 8f / 1024f
                        mDBEntity.downloadAvgKB = avgRate / 8f / 1024f
                        mDBEntity.bandwidth = ConvertUtil.getBandWidth(Math.round(maxDownloadRate / 8).toLong())
                        mSpeedListener.onDownloadComplete()
                        // The upload begins only after the download result is stored and reported,
                        // so the two phases never overlap on this socket.
                        speedTestSocket.startUpload(SpeedConstants.SPEED_TEST_UPLOAD_URL, SpeedConstants.SPEED_TEST_UPLOAD_FILE_SIZE, SpeedConstants.REPORT_INTERVAL)
                    } else if (speedTestReport.speedTestMode == SpeedTestMode.UPLOAD) {
                        maxUploadRate = max(maxUploadRate, avgRate)
                        val speedMaxResult = ConvertUtil.formatSpeed(Math.round(maxUploadRate / 8).toLong())
                        mDBEntity.uploadMaxValue = BigDecimal(speedMaxResult[0]).toFloat()
                        mDBEntity.uploadMaxUnit = speedMaxResult[1]
                        mDBEntity.uploadAvgValue = BigDecimal(speedAvgResult[0]).toFloat()
                        mDBEntity.uploadAvgUnit = speedAvgResult[1]
                        mDBEntity.uploadMaxKB = maxUploadRate / 8f / 1024f
                        mDBEntity.uploadAvgKB = avgRate / 8f / 1024f
                        // The entity is saved only when the upload completes; the onError path
                        // reports it without saving.
                        mDBEntity.save()
                        LogUtils.d(TAG, mDBEntity.toString())
                        mSpeedListener.onSpeedComplete(true, mDBEntity)
                    }
                }

                override fun onProgress(progressPercent: Float, speedTestReport: SpeedTestReport) {
                    // speedDegree is the current rate in KB/s. progress is capped at 99, so 99.7%
                    // rounds to 100 and becomes 99; only the completion callbacks mark a phase as
                    // finished.
                    val speedDegree = speedTestReport.transferRateBit.toDouble() / 8 / 1024
                    val currentSpeedResult = ConvertUtil.formatSpeed(Math.round(speedTestReport.transferRateBit.toFloat() / 8).toLong())
                    val progress = min(Math.round(speedTestReport.progressPercent), 99)
                    val speedStr = currentSpeedResult[0] + currentSpeedResult[1]
                    if (speedTestReport.speedTestMode == SpeedTestMode.DOWNLOAD) {
                        maxDownloadRate = max(maxDownloadRate, speedTestReport.transferRateBit.toFloat())
                        mSpeedListener.onDownloadProgress(progress, speedDegree, speedStr)
                    } else if (speedTestReport.speedTestMode == SpeedTestMode.UPLOAD) {
                        maxUploadRate = max(maxUploadRate, speedTestReport.transferRateBit.toFloat())
                        mSpeedListener.onUploadProgress(progress, speedDegree, speedStr)
                    }
                }

                override fun onError(speedTestError: SpeedTestError, errorMessage: String) {
                    LogUtils.e(TAG, errorMessage)
                    // Reports failure with whatever fields the entity has been given so far, for
                    // example the ping and download results if the upload fails.
                    mSpeedListener.onSpeedComplete(false, mDBEntity)
                }
            })
            speedTestSocket.startDownload(SpeedConstants.SPEED_TEST_DOWNLOAD_URL, SpeedConstants.REPORT_INTERVAL)
            return null
        }
    }

    companion object {
        private const val TAG = "NetModel"
    }
}
