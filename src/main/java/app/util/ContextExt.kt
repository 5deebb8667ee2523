/*
 * Context shortcuts for a color resource, the settings block background drawable and a
 * LayoutInflater.
 */
package app.util

import android.content.Context
import android.view.LayoutInflater
import com.evsanor.globe2go.android.R
import androidx.core.content.ContextCompat

/**
 * This resolves the resource id directly; no theme attribute lookup happens.
 */
fun Context.getThemeColor(colorResId: Int) =
        ContextCompat.getColor(this, colorResId)


fun Context.getSettingsBlockBackground() = ContextCompat
    .getDrawable(this, R.drawable.settings_block_bg)


fun Context.getInflater(): LayoutInflater =
        LayoutInflater.from(this)
