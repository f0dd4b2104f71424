/*
 * Binds each stored speed-test record to one history row, filling in date, average delay, download
 * and upload through format strings.
 */
package com.prinotia.speedmeter.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity

@SuppressLint("SetTextI18n")
class HistoryAdapter(data:MutableList<DBEntity>?) : BaseQuickAdapter<DBEntity, BaseViewHolder>(R.layout.item_history_speed, data) {

    @SuppressLint("StringFormatMatches")
    override fun convert(helper: BaseViewHolder, item: DBEntity) {

        // The date format takes two arguments, the record's date string and then its time string.
        helper.setText(R.id.history_date, String.format(mContext.resources.getString(R.string.style_date_format), item.dateStr, item.timeStr))
        helper.setText(R.id.history_delay, String.format(mContext.resources.getString(R.string.style_ms_format_n), item.delayAvgValue))
        // Download shows the maximum value while upload shows the average; each value is paired
        // with its own unit.
        helper.setText(R.id.history_download, String.format(mContext.resources.getString(R.string.style_speed_format_n), item.downloadMaxValue, item.downloadMaxUnit))
        helper.setText(R.id.history_upload, String.format(mContext.resources.getString(R.string.style_speed_format_n), item.uploadAvgValue, item.uploadAvgUnit))

    }
}
