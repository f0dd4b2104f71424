package com.prinotia.speedmeter.bean

/**
 * Every property is non-null and has no default, so each value must be supplied when an instance
 * is built.
 */
data class NewsBean(
        //点击链接
        var clickUrl:String,

        var author_name: String,//作者名

        var id: String,//html链接 唯一id

        var img_url: String,//图片地址

        var img_w: Int,

        var name: String,//新闻渠道名

        var title: String,//新闻标题

        var url: String,//html源数据

        var type: String,

        var source: String,//新闻源

        var time: String,

        var show_times: Int,

        var desc: String,//描述

        var click_times: Int,

        var img_h: Int,

        var contentType: Int//内容类型 普通与广告
)
