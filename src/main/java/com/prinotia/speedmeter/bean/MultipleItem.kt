/*
 * Wraps one list entry for a multi-type adapter: getItemType reports its view type, either
 * TYPE_NORMAL for content or TYPE_AD for ads, and spanSize is carried alongside it.
 */
package com.prinotia.speedmeter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleItem : MultiItemEntity {
    private var itemType: Int
    var spanSize: Int
    var content: String? = null

    constructor(itemType: Int, spanSize: Int, content: String) {
        this.itemType = itemType
        this.spanSize = spanSize
        this.content = content
    }

    /**
     * Used for entries without text, which leaves content null.
     */
    constructor(itemType: Int, spanSize: Int) {
        this.itemType = itemType
        this.spanSize = spanSize
    }

    override fun getItemType(): Int {
        return itemType
    }

    companion object {
        //内容
        const val TYPE_NORMAL = 1002
        //广告
        const val TYPE_AD = 1003
    }
}
