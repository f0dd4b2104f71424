/*
 * Lists news items mixed with ad slots. The multi-type delegate picks a layout per item:
 * contentType 1 gets the ad layout, and any other value gets the news layout. convert fills news
 * rows with title, time, name and a picture loaded through Picasso. Ad rows keep their inflated
 * layout unchanged.
 */
package com.prinotia.speedmeter.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.MultipleItem
import com.prinotia.speedmeter.bean.NewsBean
import com.squareup.picasso.Picasso

class NewsAdapter(context: Context, data: MutableList<NewsBean>?) : BaseQuickAdapter<NewsBean, BaseViewHolder>(data) {

    init {
        // Set here so that mContext is available to the Picasso call in convert.
        mContext = context
        // 设置多条目
        setMultiTypeDelegate(object : MultiTypeDelegate<NewsBean>() {
            override fun getItemType(data: NewsBean): Int {
                // For example, contentType 1 maps to the ad type, while 0 or 2 map to the news
                // type.
                return if (1 == data.contentType) ITEM_TYPE_AD else ITEM_TYPE_NEWS
            }
        })

        // Both type ids are registered here, so each type the delegate can return has a layout.
        multiTypeDelegate.registerItemType(ITEM_TYPE_AD, R.layout.item_result_ad)
                .registerItemType(ITEM_TYPE_NEWS, R.layout.item_result_news)

    }

    override fun convert(helper: BaseViewHolder, item: NewsBean) {

        when (helper.itemViewType) {
            ITEM_TYPE_NEWS -> {
                helper.setText(R.id.news_title, item.title)
                helper.setText(R.id.news_date, item.time)
                helper.setText(R.id.news_type, item.name)
                // The image is center-cropped into a 210 by 140 pixel box, a 3:2 ratio.
                Picasso.with(mContext).load(item.img_url)
                        .centerCrop()
                        .resize(210, 140)
                        .into(helper.getView<ImageView>(R.id.news_img))
            }
            ITEM_TYPE_AD -> {
            }
        }

    }

    companion object {

        private val ITEM_TYPE_AD = MultipleItem.TYPE_AD
        private val ITEM_TYPE_NEWS = MultipleItem.TYPE_NORMAL
    }
}
