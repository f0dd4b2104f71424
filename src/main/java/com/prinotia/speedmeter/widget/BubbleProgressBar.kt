/*
 * Draws a horizontal progress bar with a text bubble above it that moves to follow the current
 * progress. Construction inflates the layout, sizes the bar from the screen width and places the
 * bubble at the start. After that, each assignment to progress turns the value into a pixel offset
 * along the bar and rebuilds the bubble's layout params. screenWidth, marginWidth and
 * progressBarWidth are written once during init and read on every progress update.
 */
package com.prinotia.speedmeter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.utils.DisplayUtils

class BubbleProgressBar : LinearLayout {
    /**
     * The child views are only filled in by init, so every member that uses them depends on a
     * constructor having already run.
     */
    private var tvBubble: TextView? = null
    private var pbProgressBar: ProgressBar? = null
    private var llBubble: LinearLayout? = null
    /**
     * Pixel distance of the current progress from the start of the bar, recomputed on each
     * progress assignment.
     */
    private var offset = 0f
    private var progressBarWidth = 0
    /**
     * Bubble width in dp, not pixels; each use converts it with dp2px.
     */
    private val llBubbleBarWidth = 90
    private var screenWidth = 0
    private var marginWidth = 0

    var progress = 0
        set(progress) {
            pbProgressBar!!.progress = progress
            // Example: with max 100, progress 50 and a 960px bar, offset is 480px; the 1.0f factor
            // keeps integer division from rounding this down to 0.
            offset = progress * 1.0f / maxProgress * progressBarWidth
            field = progress
            val llParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            val triangleParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Keep the bubble inside the screen when it would overflow the right edge
            if (screenWidth - (marginWidth + offset.toInt() - DisplayUtils.dp2px(context, 10f)) > DisplayUtils.dp2px(
                    context, llBubbleBarWidth.toFloat()
                )
            ) {
                llParams.setMargins(
                    marginWidth + offset.toInt() - DisplayUtils.dp2px(context, 10f), 0, 0, 0
                )
            } else {
                llParams.setMargins(
                    screenWidth - DisplayUtils.dp2px(context, llBubbleBarWidth.toFloat()), 0, 0, 0
                )
            }
            llParams.width = DisplayUtils.dp2px(context, llBubbleBarWidth.toFloat())
            llParams.height = DisplayUtils.dp2px(context, 40f)
            // These params replace the ones from setBubblePosition, so after the first update the
            // bubble has a fixed 90x40dp size and no 15dp top margin.
            llBubble!!.layoutParams = llParams
            triangleParams.setMargins(
                marginWidth + offset.toInt() - DisplayUtils.dp2px(context, 5f),
                DisplayUtils.dp2px(context, -3f),
                0,
                0
            )
        }
    /**
     * Changing this does not move the bubble; the new maximum only affects the offset at the next
     * progress assignment.
     */
    private var maxProgress: Int = 100

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    fun setBubbleText(bubbleText: String) {
        tvBubble!!.text = bubbleText
    }

    private fun init(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.view_bubble_progressbar, null
        )
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        tvBubble = contentView.findViewById(R.id.tv_bubble)
        pbProgressBar = contentView.findViewById(R.id.sb_progress_bar)
        llBubble = contentView.findViewById(R.id.ll_bubble)
        // Must run before setBubblePosition, which reads marginWidth set here.
        setProgressBarWidth(pbProgressBar)
        setBubblePosition()
        contentView.layoutParams = params
        // The inflated view was created without a parent, so it only joins this layout here, with
        // the params set above.
        addView(contentView)
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        // Set the maximum before assigning progress, because the setter divides by this value.
        pbProgressBar!!.max = maxProgress
    }

    /**
     * Sizes the bar to the full screen width minus 20dp on each side, so progressBarWidth matches
     * the drawn bar; e.g. 1080px with 20dp = 60px gives 960px.
     */
    private fun setProgressBarWidth(view: View?) {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val display = wm.defaultDisplay
        // Both screenWidth and marginWidth hold pixels, so the offset and margin arithmetic in the
        // progress setter mixes no units.
        screenWidth = display.width
        marginWidth = DisplayUtils.dp2px(context, 20f)
        params.setMargins(marginWidth, 0, marginWidth, 0)
        params.height = DisplayUtils.dp2px(context, 5f)
        progressBarWidth = screenWidth - marginWidth * 2
        view!!.layoutParams = params
    }

    private fun setBubblePosition() {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        // While offset is still 0 at construction, this puts the bubble over the left end of the
        // bar.
        params.setMargins(
            marginWidth + offset.toInt(),
            DisplayUtils.dp2px(context, 15f), 0,
            DisplayUtils.dp2px(context, 5f)
        )
        llBubble!!.layoutParams = params
    }

}
