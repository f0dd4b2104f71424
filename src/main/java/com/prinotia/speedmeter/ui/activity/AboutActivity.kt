/*
 * Shows the version name read by ManifestUtils on the about screen and closes the activity when
 * the back button is tapped.
 */
package com.prinotia.speedmeter.ui.activity

import android.widget.TextView

import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.ui.base.BaseActivity
import com.prinotia.speedmeter.utils.ManifestUtils

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        val tvVersionName = findViewById(R.id.tv_version_name) as TextView
        tvVersionName.text = ManifestUtils.getVersionName(this)
        findViewById(R.id.btn_back).setOnClickListener { finish() }
    }
}
