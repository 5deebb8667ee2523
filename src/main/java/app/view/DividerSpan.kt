/*
 * Replaces the spanned text with a horizontal line lineWidth pixels long that takes almost no
 * horizontal space.
 */
package app.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class DividerSpan(
    private val lineWidth: Int
) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The line starts at x = 0 rather than at the span's x, and it is drawn at the line's top
        // using the caller's paint.
        canvas.drawLine(0f, top.toFloat(), lineWidth.toFloat(), top.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The span reports a 1 px advance. fm is left untouched, so the line height still comes
        // from the font.
        return 1
    }
}
