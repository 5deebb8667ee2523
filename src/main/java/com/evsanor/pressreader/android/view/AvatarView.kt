package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * A person's round picture; without a picture, the initial of the name on a coloured disc.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var initial: String? = null
    private val discPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    fun setAvatar(name: String?, url: String?) {
        initial = name?.trim()?.firstOrNull()?.uppercaseChar()?.toString()
        // The disc colour follows the name, so a person keeps one colour.
        val hue = ((name?.hashCode() ?: 0) and 0x7fffffff) % 360
        discPaint.color = Color.HSVToColor(floatArrayOf(hue.toFloat(), 0.45f, 0.75f))
        if (url.isNullOrEmpty()) {
            Glide.with(this).clear(this)
            setImageDrawable(null)
            invalidate()
        } else {
            Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null) {
            val radius = Math.min(width, height) / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, discPaint)
            initial?.let {
                letterPaint.textSize = radius
                canvas.drawText(it, width / 2f, height / 2f - (letterPaint.ascent() + letterPaint.descent()) / 2, letterPaint)
            }
        }
        super.onDraw(canvas)
    }
}
