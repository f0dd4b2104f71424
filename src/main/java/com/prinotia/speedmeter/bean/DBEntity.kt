package com.prinotia.speedmeter.bean

import org.litepal.crud.DataSupport
import java.io.Serializable

/**
 * Each instance is one stored test record. Serializable lets a record be passed whole in an Intent
 * or Bundle.
 */
class DBEntity : DataSupport(), Serializable {
    var timeStr: String? = null//时间
    var dateStr: String? = null//日期
    var netType: String? = null//网络类型
    var wifiSSID: String? = null//WIFI SSid
    /**
     * Unset numeric fields are stored as 0 and unset strings as null, so 0 can also mean "not
     * measured".
     */
    var bandwidth: Int = 0//网络带宽

    var uploadMaxValue: Float = 0f//最大上传速度 比较值
    var uploadMaxKB: Float = 0f//最大上传速度 单位为 KB 显示该值
    var uploadMaxUnit: String? = null//和 UploadMaxKB 有关 显示单位

    var downloadMaxValue: Float = 0f//最大下载速度 比较值
    var downloadMaxKB: Float = 0f//最大下载速度 单位为KB 显示该值
    var downloadMaxUnit: String? = null//和 DownloadMaxKB 有关 显示单位

    var uploadAvgValue: Float = 0f//平均上传速度 比较值
    var uploadAvgKB: Float = 0f
    var uploadAvgUnit: String? = null

    var downloadAvgValue: Float = 0f//平均下载速度 比较值
    var downloadAvgKB: Float = 0f
    var downloadAvgUnit: String? = null

    var delayAvgValue: Float = 0f//平均延时

    var locationStr: String? = null//所在城市
    var locationStreet: String? = null//具体地址
}
