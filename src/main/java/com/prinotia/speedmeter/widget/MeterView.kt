/*
 * Draws a gauge needle bitmap rotated to match a speed value. setSpeed stores the value and
 * schedules a redraw 20ms later. onDraw builds the needle bitmap once from the measured size, and
 * drawIndicator turns it to the angle from getDegree. getDegree also updates speed and lastSpeed,
 * so each draw changes the damping state used by the next one.
 */
package com.prinotia.speedmeter.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.utils.DisplayUtils

class MeterView : View {
    private var speed = 0f
    private var lastSpeed = 0f
    private val mMatrix = Matrix()
    private var mTotalWidth = 0
    private var mTotalHeight = 0
    private var indicator: Bitmap? = null

    // Maps the speed onto a needle angle between -135 and 135 degrees,
    // damping sudden jumps across the 512..2048 range
    private fun getDegree(): Float {
        // Example: with lastSpeed 100 and a new speed of 3000, speed is held at 2048, which gives
        // 45 degrees instead of about 97.
        if (speed >= 2048 && lastSpeed < 512) {
            speed = 2048f
        }
        if (lastSpeed > 2048 && speed < 512) {
            speed = 512f
        }
        // lastSpeed is recorded before the 0..4096 clamp, so a raw 5000 is stored as 5000.
        lastSpeed = speed
        speed = Math.min(4096f, Math.max(speed, 0f))
        // Piecewise scale: 0 maps to -135, 512 to -45, 1024 to 0 and 4096 to 135.
        return if (speed >= 0 && speed <= 512) {
            -135f + speed * 90 / 512
        } else if (speed >= 512 && speed <= 1024) {
            // Example: 768 gives 45 * (1.5 - 2) = -22.5 degrees.
            45 * (speed / 512 - 2)
        } else if (speed >= 1024 && speed <= 4096) {
            45 * (speed / 1024 - 1)
        } else {
            135f
        }
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        // Only a redraw is queued here; the angle is computed when onDraw runs.
        postInvalidateDelayed(ANIMATION_INTERVAL)
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        // Unless the parent gives an exact size, each side falls back to 300dp.
        mTotalWidth = if (wMode == MeasureSpec.EXACTLY) {
            wSize
        } else {
            DisplayUtils.dp2px(context, 300f)
        }
        mTotalHeight = if (hMode == MeasureSpec.EXACTLY) {
            hSize
        } else {
            DisplayUtils.dp2px(context, 300f)
        }
        setMeasuredDimension(mTotalWidth, mTotalHeight)
    }

    private var translateX = 0f
    private var translateY = 0f
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The needle bitmap is built only once, on the first draw, so it keeps the size measured
        // at that point.
        if (indicator == null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.view_indicator)
            val indicatorWidth = bitmap.width
            val indicatorHeight = bitmap.height
            translateX = (mTotalWidth - indicatorWidth) / 2.0f
            translateY = (mTotalHeight - indicatorHeight) / 2.0f
            indicator = Bitmap.createBitmap(bitmap, 0, 0, mTotalWidth, mTotalHeight, mMatrix, true)
        }
        drawIndicator(canvas)
    }

    private fun drawIndicator(
        canvas: Canvas
    ) {
        mMatrix.setTranslate(translateX, translateY)
        // Rotation pivots on the view centre moved 8px down, applied after centring the bitmap.
        mMatrix.postRotate(getDegree(), mTotalWidth / 2.0f, mTotalHeight / 2.0f + 8)
        canvas.drawBitmap(indicator!!, mMatrix, null)
    }

    fun release() {
        speed = 0f
        lastSpeed = 0f
        // Clearing lastSpeed first means the next getDegree applies no damping, so the needle
        // returns to -135 degrees.
        setSpeed(0f)
    }

    companion object {
        private const val ANIMATION_INTERVAL = 20L
    }
}
