/*
 * Asks a HistoryModel to load stored entities, with this presenter as the listener, and forwards
 * the loaded list or the failure straight to the view.
 */
package com.prinotia.speedmeter.presenter

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.HistoryContract
import com.prinotia.speedmeter.model.HistoryModel
import com.prinotia.speedmeter.ui.listener.OnDBLoadListener

class HistoryPresenter(private val mView: HistoryContract.View) : HistoryContract.Presenter, OnDBLoadListener {
    private val mHistoryModel: HistoryModel = HistoryModel()
    override fun loadHistory() {
        mHistoryModel.loadHistory(this)
    }

    /**
     * There is no thread switch here, so the view is called on whatever thread the model calls
     * back on.
     */
    override fun onLoadSuccess(dbEntities: MutableList<DBEntity>) {
        mView.refreshData(dbEntities)
    }

    override fun onLoadFail() {
        mView.onLoadFail()
    }


}
