/*
 * Wraps CountDownTimer so ticks and the finish reach an ICountDown. Each started timer is kept in
 * a map by tag until cancel removes and stops it.
 */
package com.prinotia.speedmeter.utils

import android.os.CountDownTimer

/**
 * Count-down timers kept under a tag, so their owner can cancel them.
 */
object CountdownUtil {
    private val timers = HashMap<String, CountDownTimer>()

    fun newTimer(millisInFuture: Long, interval: Long, countDown: ICountDown, tag: String) {
        val timer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) {
                countDown.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                countDown.onFinish()
            }
        }
        // A repeated tag overwrites the entry, so cancel then stops only the newest timer under
        // that tag.
        timers[tag] = timer
        timer.start()
    }

    fun cancel(tag: String) {
        timers.remove(tag)?.cancel()
    }

    interface ICountDown {
        fun onTick(millisUntilFinished: Long)

        fun onFinish()
    }
}
