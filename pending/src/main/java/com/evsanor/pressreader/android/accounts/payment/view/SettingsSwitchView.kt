/*
 * Wraps an inflated settings row that holds a label, a switch and a divider inside a FrameLayout.
 * Each constructor inflates the same layout into this view and binds the three child views. When
 * XML attributes are given, applyAttributes then sets the label text and may hide the divider.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.resources.StyleIds
import app.util.getInflater
import com.evsanor.globe2go.android.R

class SettingsSwitchView : FrameLayout {
    /**
     * Programmatic construction has no attributes, so the label and divider keep the layout's
     * defaults.
     */
    constructor(context: Context) : super(context, null) {
        context.getInflater().inflate(R.layout.settings_switch_view, this)

        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        context.getInflater().inflate(R.layout.settings_switch_view, this)

        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
        applyAttributes(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        context.getInflater().inflate(R.layout.settings_switch_view, this)

        name = findViewById(R.id.name)
        switch = findViewById(R.id.switch_view)
        divider = findViewById(R.id.divider)
        applyAttributes(attrs)
    }

    fun applyAttributes(attrs: AttributeSet?) {
        if (null != attrs) {
            // Index 1 of the styled array supplies the label, and index 0 is a flag that, when
            // true, makes the divider invisible while it still takes space; recycle returns the
            // array afterwards.
            val attributes = context.obtainStyledAttributes(attrs, StyleIds.BaseSettingsView, 0, 0)
            name.text = attributes.getString(1)
            if (attributes.getBoolean(0, false)) {
                divider.visibility = View.INVISIBLE
            }
            attributes.recycle()
        }
    }

    var name: TextView

    val switch: SwitchCompat

    var divider: View
}
