/*
 * Draws MAX_LEVEL bars of rising height, lighting the first level of them in white and the rest in
 * dark grey. changeLevel is the only way to set the level, and it triggers a redraw.
 */
package app.im.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The level meter of the voice-record popup: as many lit bars as the current level (0..MAX_LEVEL).
 */
class RecordingAudioAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var level = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun changeLevel(level: Int) {
        // Out-of-range levels are clamped: 9 lights all 7 bars, and -2 lights none.
        this.level = level.coerceIn(0, MAX_LEVEL)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each bar and each gap is one fourteenth of the width. Bar i starts at 2i bar widths and
        // is (i+1)/7 of the height tall, so at width 140, bar 3 spans 60 to 70.
        val barWidth = width / (MAX_LEVEL * 2f)
        for (i in 0 until MAX_LEVEL) {
            paint.color = if (i < level) Color.WHITE else Color.DKGRAY
            val left = i * barWidth * 2
            val top = height * (1 - (i + 1f) / MAX_LEVEL)
            canvas.drawRect(left, top, left + barWidth, height.toFloat(), paint)
        }
    }

    companion object {
        const val MAX_LEVEL = 7
    }
}
