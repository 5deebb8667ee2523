package com.evsanor.pressreader.android.thumbnail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.ixdarix.ItemSnapshot
import com.evsanor.globe2go.android.R

/**
 * The download button of an issue: an icon for the download state and, while the issue
 * downloads, a progress bar showing the library item's progress at each refresh. It does not
 * take the item's progress listener, which belongs to the download service.
 */
class NewspaperDownloadProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The state of an issue's download as shown by the button. */
    enum class DownloadState {
        None,
        Cloud,
        Ready,
        Downloading
    }

    /** The state of a library thumbnail's item. */
    enum class Status {
        Stopped,
        Cloud,
        Downloading,
        Ready,
        Error
    }

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
        isIndeterminate = false
        visibility = GONE
    }
    private val stateIcon = ImageView(context)
    private var group: ItemSnapshot? = null
    private var state = DownloadState.None

    init {
        addView(stateIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setDownloadState(DownloadState.None)
    }

    /** Follows the progress of the snapshot's item; a snapshot without an item shows none. */
    fun setMylibraryGroup(snapshot: ItemSnapshot?) {
        group = snapshot
        progressBar.progress = snapshot?.item?.getProgress() ?: 0
    }

    /** Re-reads the followed item's progress and redraws the current state. */
    fun reset() {
        progressBar.progress = group?.item?.getProgress() ?: 0
        setDownloadState(state)
    }

    fun setDownloadState(state: DownloadState) {
        this.state = state
        val item = group?.item
        when (state) {
            DownloadState.None -> stateIcon.setImageResource(R.drawable.ic_download)
            DownloadState.Cloud -> stateIcon.setImageResource(R.drawable.ic_download_cloud)
            DownloadState.Ready -> stateIcon.setImageResource(R.drawable.ic_check_filled)
            DownloadState.Downloading -> stateIcon.setImageResource(R.drawable.ic_stop_white_24dp)
        }
        progressBar.visibility = if (state == DownloadState.Downloading) VISIBLE else GONE
        if (state == DownloadState.Downloading && item != null) {
            progressBar.progress = item.getProgress()
        }
    }
}
