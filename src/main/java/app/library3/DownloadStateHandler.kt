/*
 * Starts and stops the download of one MyLibraryItem and leaves the transport to subclasses
 * through onStart and onStop. start sets the downloading bit when the item is highlighted,
 * downloads are restricted or auto-download is off, and otherwise calls startDownload; either way
 * it then calls onStart. stop acts only on a downloading item.
 */
package app.library3

import app.di2.AppComponent2
import app.library.db.MyLibraryItemDbAdapter
import app.ui.NetworkState

abstract class DownloadStateHandler(@JvmField val item: MyLibraryItem) {
    fun start(isProcessingContent: Boolean) {
        // Returns when the item is pending or downloading, or when it is openable and content is
        // not being processed (&& binds before ||).
        if (item.isDownloadPending || item.isDownloading || item.isOpenable && !isProcessingContent) return
        if (item.isHighlighted || NetworkState.isDownloadRestricted() || !AppComponent2.get().userSettings
                        .isAutoDownloadEnabled()) {
            item.changeStateBits(1 shl 1)
        } else {
            item.startDownload()
        }
        onStart()
    }

    fun stop() {
        if (!item.isDownloading) return
        item.clearProgressListener()
        item.changeStateBits(0, 1 shl 1)
        MyLibraryItemDbAdapter.updateState(item.itemId, item.getStateBits())
        onStop()
    }

    abstract fun onStart()


    abstract fun onStop()
}
