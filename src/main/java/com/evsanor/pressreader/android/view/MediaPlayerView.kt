package com.evsanor.pressreader.android.view

import android.content.Context
import android.widget.FrameLayout

/**
 * A media player placed over a page (a native video or audio player, or an embedded web
 * player). It follows the page's orientation.
 */
abstract class MediaPlayerView(context: Context) : FrameLayout(context) {

    /** [orientation] is the rotation of the page in degrees (0, 90, 180 or 270). */
    open fun applyOrientation(orientation: Int) {
        rotation = orientation.toFloat()
    }
}
