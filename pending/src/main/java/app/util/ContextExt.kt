package app.util

import android.content.Context
import android.view.LayoutInflater
import com.evsanor.globe2go.android.R
import m0.b_2

fun Context.getThemeColor(colorResId: Int) =
        b_2.d_2.a(this, colorResId)


/**
 * Takes no id: always loads R.drawable.settings_block_bg for this context.
 */
fun Context.getSettingsBlockBackground() = b_2.c_2
    .b(this, R.drawable.settings_block_bg)


fun Context.getInflater(): LayoutInflater =
        LayoutInflater.from(this)
