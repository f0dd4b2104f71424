/*
 * Loads every stored DBEntity off the main thread with an AsyncTask and hands the list, in
 * reversed order, to the caller's OnDBLoadListener.
 */
package com.prinotia.speedmeter.model

import android.os.AsyncTask
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.HistoryContract
import com.prinotia.speedmeter.ui.listener.OnDBLoadListener
import java.util.ArrayList
import java.util.Collections
import org.litepal.crud.DataSupport

class HistoryModel : HistoryContract.Model {
    class DBSearchTask(private val loadListener: OnDBLoadListener) : AsyncTask<Void?, Void?, MutableList<DBEntity>>() {
        override fun doInBackground(vararg voids: Void?): MutableList<DBEntity> {
            val dbEntities: MutableList<DBEntity> = ArrayList<DBEntity>()
            try {
                // With no stored rows, the empty list is returned.
                if (DataSupport.isExist(DBEntity::class.java)) {
                    val results = DataSupport.findAll(DBEntity::class.java)
                    // Reverses, in place, the order that findAll returned.
                    Collections.reverse(results)
                    return results
                }
            } catch (e: Exception) {
                // Called on the worker thread; the empty list still goes on to onLoadSuccess.
                loadListener.onLoadFail()
                e.printStackTrace()
            }

            return dbEntities
        }

        override fun onPostExecute(dbEntities: MutableList<DBEntity>) {
            super.onPostExecute(dbEntities)
            loadListener.onLoadSuccess(dbEntities)
        }
    }

    override fun loadHistory(loadListener: OnDBLoadListener) {
        // A new task is made per call, since an AsyncTask runs only once.
        DBSearchTask(loadListener).execute()
    }
}
