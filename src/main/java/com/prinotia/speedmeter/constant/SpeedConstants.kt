/*
 * Speed test settings: a 500 ms reporting interval, the upload, download and ping targets, and an
 * upload payload of 1,000,000 bytes (1 × 1000 × 1000, decimal).
 */
package com.prinotia.speedmeter.constant

object SpeedConstants {
    /**
     * speed reporting interval in ms.
     */
    const val REPORT_INTERVAL = 500
    /**
     * 用来测试上传速度
     */
    const val SPEED_TEST_UPLOAD_URL = "http://www.baidu.com"
    /**
     * 用来测试下载速度
     */
    const val SPEED_TEST_DOWNLOAD_URL = "http://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk"
    /**
     * 用来进行网络延迟测试
     */
    const val SPEED_TEST_PING_HOST = "www.baidu.com"
    /**
     * 上传文件大小1M
     */
    const val SPEED_TEST_UPLOAD_FILE_SIZE = 1 * 1000 * 1000
}
