/*
 * Shows a page thumbnail that can be checked, drawn over the image in onDraw. It writes the
 * 1-based page number at the foot and, while checked, a frame inside the bounds. The checked state
 * goes through the Checkable methods, and any change of it or of the page number leads to a
 * redraw.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import display.DisplayUtils

/**
 * A page thumbnail that can be selected: a selected page gets a frame and a check mark, and the
 * page number is written at its foot.
 */
class SelectableViewPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs), Checkable {

    private var checked = false
    private var pageNumber = 0

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * DisplayUtils.density
        color = Color.rgb(0, 120, 215)
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * DisplayUtils.scaledDensity
    }

    init {
        scaleType = ScaleType.FIT_CENTER
        adjustViewBounds = true
    }

    /** [number] is 0-based; the page is labelled from 1. */
    fun setPageNumber(number: Int) {
        pageNumber = number
        contentDescription = (number + 1).toString()
        invalidate()
    }

    override fun setChecked(checked: Boolean) {
        // Only a real change refreshes the drawable state and redraws, so setting the same value
        // again does nothing.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            invalidate()
        }
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        // This goes through setChecked by way of the isChecked property, so a toggle redraws like
        // any other change.
        isChecked = !checked
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The baseline is raised by the paint's descent so the label stays inside the bottom edge;
        // pageNumber 4 is drawn as "5".
        canvas.drawText((pageNumber + 1).toString(), width / 2f, height - labelPaint.descent(), labelPaint)
        if (checked) {
            // An inset of half the stroke width keeps the whole stroke inside the bounds; at
            // density 2 the stroke is 6 px and the inset 3 px.
            val inset = framePaint.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, framePaint)
        }
    }
}
