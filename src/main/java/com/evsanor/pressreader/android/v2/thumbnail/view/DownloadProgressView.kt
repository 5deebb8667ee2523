/*
 * Shows a publication's download state as an icon with a progress bar. A presenter is attached
 * through bindModel. While the view is in a window, observeProgress subscribes to the presenter's
 * stateSubject on the main thread, and each emission resizes the icon, picks its drawable and sets
 * its tint. The subscription is held in disposables: bindModel and onDetachedFromWindow clear it,
 * and onAttachedToWindow renews it.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.library3.MyLibraryItem
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import app.library.thumbnails.NewspaperItemPresenter
import app.ui.listeners.MultiActionClickListener
import display.DisplayUtils
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DownloadProgressView : FrameLayout {

    companion object {
        /**
         * Sizes are dp values times density, truncated; e.g. at density 1.5 iconSize is 36 px,
         * downloadingSize 36 + 24 = 60 px and idleSize 36 + 36 = 72 px.
         */
        @JvmField
        val iconSize = (24 * DisplayUtils.density).toInt()
        @JvmField
        val downloadingSize = iconSize + (16 * DisplayUtils.density).toInt()
        @JvmField
        val idleSize = iconSize + (24 * DisplayUtils.density).toInt()
    }

    @JvmField
    val progressBar: ProgressBar
    @JvmField
    val stateIcon: ImageView
    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    var model: NewspaperItemPresenter? = null
    /**
     * Holds a color resource ID, not a color value, and becomes the tint in every state that gets
     * neither colorPrimary nor colorError.
     */
    @JvmField
    var buttonColor = R.color.colorTextSecondary

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.download_progress, this)
        progressBar = findViewById<ProgressBar>(R.id.item_download_progress)
        stateIcon = findViewById<ImageView>(R.id.item_state)
    }

    /**
     * The model is nulled before disposables.clear(), so any callback that still arrives in between
     * returns early at its null check.
     */
    fun bindModel(model: NewspaperItemPresenter) {
        this.model = null
        disposables.clear()
        this.model = model
        stateIcon.setOnClickListener(MultiActionClickListener(this, 7))
        // When the view is not yet attached, onAttachedToWindow starts observing instead, so a
        // view bound before attach does not subscribe twice.
        if (ViewCompat.isAttachedToWindow(this)) {
            observeProgress()
        }
    }

    fun observeProgress() {
        // With no model there is nothing to observe, so a call on attach before any bind does
        // nothing.
        model?.let { model ->
            disposables.add(
                model.stateSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {progress ->
                        // the view may have been unbound meanwhile, so read the model bound right now
                        val current = this@DownloadProgressView.model ?: return@subscribe
                        val status = progress.status
                        val isSample = progress.isSample
                        val isDownloading = status == NewspaperDownloadProgress.Status.Downloading
                        progressBar.visibility = if (isDownloading) VISIBLE else GONE
                        val lp = stateIcon.layoutParams
                        val size = if (isDownloading) downloadingSize else idleSize
                        // Width and height are both the full size: at density 2 that is 80 px
                        // while downloading and 96 px idle.
                        lp.width = size
                        lp.height = size
                        stateIcon.layoutParams = lp

                        val item = current.newspaper
                        val isBook = item is Book
                        // Branch order sets priority: an auto-download MyLibraryItem always shows
                        // the lock, then a sample book shows the cloud, and only after that does
                        // status decide. E.g. an auto-download item that is Downloading shows the
                        // lock with a visible progress bar whose progress is not updated.
                        when {
                            item is MyLibraryItem && item.autoDownload -> stateIcon.setImageResource(R.drawable.ic_lock_filled_24dp)
                            isSample && isBook -> stateIcon.setImageResource(R.drawable.ic_download_cloud)
                            status == NewspaperDownloadProgress.Status.Error -> {
                                when {
                                    // A book in Error shows the check icon, and the tint step
                                    // below gives it colorPrimary, while other items in Error get
                                    // colorError; colorPrimary also tints a Ready item that is
                                    // neither an auto-download library item nor a sample.
                                    isBook -> stateIcon.setImageResource(R.drawable.ic_check_filled)
                                    else -> stateIcon.setImageResource(R.drawable.ic_renew_error)
                                }
                            }
                            status == NewspaperDownloadProgress.Status.Cloud -> stateIcon.setImageResource(R.drawable.ic_download_cloud)
                            status == NewspaperDownloadProgress.Status.Ready -> stateIcon.setImageResource(R.drawable.ic_check_filled)
                            status == NewspaperDownloadProgress.Status.Downloading -> {
                                stateIcon.setImageResource(R.drawable.ic_stop_white_24dp)
                                // The value comes from the current presenter, not from the emitted
                                // progress object.
                                progressBar.progress = current.progress
                            }
                            else -> stateIcon.setImageResource(R.drawable.ic_download)
                        }

                        when {
                            (status == NewspaperDownloadProgress.Status.Ready && (item !is MyLibraryItem || !item.autoDownload) && !isSample) -> stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN))
                            else -> stateIcon.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, if (isBook && status == NewspaperDownloadProgress.Status.Error) R.color.colorPrimary else if (status == NewspaperDownloadProgress.Status.Error) R.color.colorError else buttonColor), PorterDuff.Mode.SRC_IN))
                        }
                    }
            )
        }
    }

    /**
     * Subscribing on attach and calling disposables.clear() on detach tie updates to the view being in
     * a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeProgress()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    /**
     * The getter and setter only read and write the field; a new color appears at the next
     * emission, since nothing is redrawn here.
     */
    fun getButtonColor(): Int {
        return buttonColor
    }

    fun setButtonColor(color: Int) {
        buttonColor = color
    }
}
