package com.prinotia.speedmeter.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prinotia.speedmeter.utils.ToastUtil

/**
 * Inflates layoutId; once the view exists it is prepared and initData then pullData run.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutId: Int

    var isViewPrepared = false
        private set

    abstract fun initData()

    abstract fun pullData()

    /**
     * Pulls again only once the view is prepared; before that, onViewCreated pulls.
     */
    open fun reloadData() {
        if (isViewPrepared) {
            pullData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepared = true
        initData()
        pullData()
    }

    fun getResourceString(id: Int): String {
        return resources.getString(id)
    }

    fun getResourceColor(id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    fun showToast(text: String) {
        ToastUtil.showToast(context, text)
    }
}
