/*
 * Delivers loaded DBEntity records as a mutable list, or signals that loading failed.
 */
package com.prinotia.speedmeter.ui.listener

import com.prinotia.speedmeter.bean.DBEntity

interface OnDBLoadListener {

    fun onLoadSuccess(dbEntities: MutableList<DBEntity>)

    fun onLoadFail()
}
