/*
 * Settings screen with two rows. One opens AboutActivity; the other records UM_CLICK_MARKET
 * through UmUtil.anaOp and then opens the store page via CtxUtils. Only the click listeners are
 * set up, and pullData does nothing.
 */
package com.prinotia.speedmeter.ui.fragment

import android.content.Intent
import android.widget.RelativeLayout
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.constant.UmConst
import com.prinotia.speedmeter.ui.activity.AboutActivity
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.CtxUtils
import com.prinotia.speedmeter.utils.UmUtil

class SetFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_settings

    override fun initData() {
        view.findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener { startActivity(Intent(activity, AboutActivity::class.java)) }
        // 前往Google Play
        view.findViewById<RelativeLayout>(R.id.rl_to_market).setOnClickListener {
            UmUtil.anaOp(activity, UmConst.UM_CLICK_MARKET)
            CtxUtils.launchGooglePlayAppDetail(activity)
        }
    }

    override fun pullData() {

    }
}
