/*
 * History screen roles: the model loads stored DBEntity records into an OnDBLoadListener, and the
 * view shows the list or a failure.
 */
package com.prinotia.speedmeter.contract

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.ui.listener.OnDBLoadListener

interface HistoryContract {
    interface View {
        fun refreshData(dbEntities: List<DBEntity>)

        fun onLoadFail()
    }

    interface Model {
        fun loadHistory(loadListener: OnDBLoadListener)
    }

    interface Presenter {
        fun loadHistory()
    }
}
