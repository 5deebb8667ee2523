package com.evsanor.pressreader.android.oem.fragment.kym

/** The KyM web viewer: how a KyM page is shown. */
class KymWebViewerFragment {

    /** KEEP: in the strip it was opened from; SMALL: a small dialog; FULLSCREEN: a full screen. */
    enum class ViewMode { KEEP, SMALL, FULLSCREEN }
}
