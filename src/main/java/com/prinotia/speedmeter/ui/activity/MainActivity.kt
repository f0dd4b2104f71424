/*
 * Hosts the main tabs, where a radio group switches the history, measure, discover and settings
 * fragments inside one container. Discover and settings have their buttons shown and are listed
 * only when BuildConfig.IS_SHOW and BuildConfig.HAS_SET are set. Each fragment is added on its
 * first display and afterwards only hidden or shown, so it keeps its state while the user switches
 * tabs. History and settings are asked to reload each time they are selected.
 */
package com.prinotia.speedmeter.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.prinotia.speedmeter.BuildConfig
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.constant.UmConst
import com.prinotia.speedmeter.ui.base.BaseActivity
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.ui.fragment.DiscoverFragment
import com.prinotia.speedmeter.ui.fragment.HistoryFragment
import com.prinotia.speedmeter.ui.fragment.MeasureFragment
import com.prinotia.speedmeter.ui.fragment.SetFragment
import com.prinotia.speedmeter.utils.UmUtil

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    private lateinit var mHistoryFragment: BaseFragment
    private lateinit var mMeasureFragment: BaseFragment
    private lateinit var mDiscoverFragment: BaseFragment
    private lateinit var mSetFragment: BaseFragment
    /**
     * This list holds the fragments hidden before each switch, and a fragment left out of it is
     * never hidden by showFragment.
     */
    private val mFragments = ArrayList<BaseFragment>()
    private lateinit var mFragmentManager: FragmentManager

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        val rgNav = findViewById(R.id.rg_nav) as RadioGroup
        // The listener is registered before the measure button is checked, so checking it already
        // fires onCheckedChanged.
        rgNav.setOnCheckedChangeListener(this)
        mHistoryFragment = HistoryFragment()
        mMeasureFragment = MeasureFragment()
        mDiscoverFragment = DiscoverFragment()
        mSetFragment = SetFragment()
        mFragments.add(mHistoryFragment)
        mFragments.add(mMeasureFragment)

        if (BuildConfig.IS_SHOW) {
            findViewById(R.id.rb_discover).visibility = View.VISIBLE
            mFragments.add(mDiscoverFragment)
        } else {
            findViewById(R.id.rb_discover).visibility = View.GONE
        }

        if (BuildConfig.HAS_SET) {
            findViewById(R.id.rb_settings).visibility = View.VISIBLE
            mFragments.add(mSetFragment)
        } else {
            findViewById(R.id.rb_settings).visibility = View.GONE
        }

        // This must be assigned before the check below, because the listener it fires calls
        // showFragment, which reads this lateinit field.
        mFragmentManager = supportFragmentManager
        val rbMeasure = findViewById(R.id.rb_measure) as RadioButton
        rbMeasure.isChecked = true
        // By now the listener has already added the measure fragment, so this call finds it added
        // and only shows it again.
        showFragment(mMeasureFragment)
    }

    /**
     * Every listed fragment is hidden first, then the target is added on its first use or shown
     * again, all in one transaction, run at once so that isAdded holds for the next call.
     */
    private fun showFragment(newFragment: Fragment) {
        val ft = mFragmentManager.beginTransaction()
        for (f in mFragments) {
            ft.hide(f)
        }
        if (!newFragment.isAdded) {
            ft.add(R.id.fragments, newFragment)
            ft.show(newFragment)
        } else {
            ft.show(newFragment)
        }
        ft.commitNow()
    }

    /**
     * Analytics events are sent only for the history and discover tabs, while measure just
     * switches.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_history -> {
                showFragment(mHistoryFragment)
                UmUtil.anaOp(this, UmConst.UM_CLICK_HISTORY)
                mHistoryFragment.reloadData()
            }
            R.id.rb_measure -> {
                showFragment(mMeasureFragment)
            }
            R.id.rb_discover -> {
                showFragment(mDiscoverFragment)
                UmUtil.anaOp(this, UmConst.UM_CLICK_DISCOVER)
            }
            R.id.rb_settings -> {
                showFragment(mSetFragment)
                mSetFragment.reloadData()
            }
        }
    }


}
