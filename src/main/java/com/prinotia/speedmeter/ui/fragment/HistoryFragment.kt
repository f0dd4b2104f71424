/*
 * Serves as the View of HistoryContract: pullData asks HistoryPresenter to load, and the presenter
 * answers with refreshData or onLoadFail. The adapter and the click handler share mItems, and each
 * answer replaces it whole, so click positions index the current records.
 */
package com.prinotia.speedmeter.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.constant.UmConst
import com.prinotia.speedmeter.contract.HistoryContract
import com.prinotia.speedmeter.presenter.HistoryPresenter
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.ui.adapter.HistoryAdapter
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.LogUtils
import com.prinotia.speedmeter.utils.UmUtil

/**
 * The saved records, newest first; a tap opens that record's result screen.
 */
class HistoryFragment : BaseFragment(), HistoryContract.View {

    private lateinit var mPresenter: HistoryPresenter
    private lateinit var mAdapter: HistoryAdapter
    private val mItems = ArrayList<DBEntity>()

    override val layoutId: Int
        get() = R.layout.fragment_history

    override fun initData() {
        mPresenter = HistoryPresenter(this)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter = HistoryAdapter(mItems)
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            UmUtil.anaOp(activity, UmConst.UM_ACTION_RESULT_HISTORY)
            // The whole DBEntity goes to ResultActivity, and TabsTest reads it back from the
            // intent extra key_db_model.
            ResultActivity.launch(activity, mItems[position])
        }
    }

    override fun pullData() {
        // Runs on every onViewCreated, so each time the tab's view is recreated the records load
        // again.
        mPresenter.loadHistory()
    }

    override fun refreshData(dbEntities: List<DBEntity>) {
        mItems.clear()
        mItems.addAll(dbEntities)
        // An empty list simply leaves the list blank, since no empty view is set here.
        mAdapter.setNewData(mItems)
    }

    /**
     * Called on the loader's background thread, so no view is touched here.
     */
    override fun onLoadFail() {
        LogUtils.e("HistoryFragment", "loading the history failed")
    }
}
