/*
 * Subclasses give a layout id and an initData step. Because onCreate sets that layout first,
 * initData can already look up views. getContext returns the activity itself.
 */
package com.prinotia.speedmeter.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Sets the layout of getLayoutId, then runs initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData()
    }

    fun getContext(): Context {
        return this
    }

    fun getResourceString(id: Int): String {
        return resources.getString(id)
    }
}
