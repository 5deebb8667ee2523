/*
 * Binds a library thumbnail to a list row: the row's image tint and frame follow the thumbnail's
 * visibilitySubject, and its listen button reflects the item's service and radio support. bind
 * casts the model to MyLibraryThumbnail, which throws for other item types, then adds lambdas for
 * the visibility and selection subjects to subscriptions. The selection lambda forwards the model
 * to onItemEvent and rebuilds the listen button.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.library.thumbnails.MyLibraryThumbnail
import app.library.thumbnails.NewspaperItem
import app.ui.IssueDetails
import activity.ActivityRecord
import app.library.books.AppComponent
import app.fallback.ErrorFallback
import listeners.ItemLongClickListener
import listeners.ListenClickListener
import display.DisplayUtils
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.view.PublicationListItemView

class MyLibraryListItemView : PublicationListItemView {

    /**
     * Picks the selection style in the visibility lambda: with the frame, a selected item gets the
     * selected background plus a grey tint; without it, only a green tint is toggled.
     */
    @JvmField
    var usingSelectionFrame: Boolean = false

    @JvmField
    val subscriptions = wp.a_2()

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun bind(model: NewspaperItem) {
        super.bind(model)

        val thumbnail = model as MyLibraryThumbnail

        setOnLongClickListener(ItemLongClickListener(thumbnail))

        subscriptions.b(thumbnail.visibilitySubject.o { isSelected ->
            val imageView = findViewById<ImageView>(R.id.thumbnail)
            val bg = findViewById<View>(R.id.thumbnail_frame)
            if (usingSelectionFrame) {
                if (isSelected) {
                    bg.background = m0.b_2.c_2.b(context, R.drawable.downloaded_publication_bg_selected)
                    imageView.setColorFilter(p0.a_2.b(m0.b_2.d_2.a(context, R.color.grey_3)), PorterDuff.Mode.MULTIPLY)
                } else {
                    bg.background = null
                    imageView.clearColorFilter()
                }
            } else {
                if (isSelected) {
                    imageView.setColorFilter(p0.a_2.b(m0.b_2.d_2.a(context, R.color.pressreader_main_green)), PorterDuff.Mode.MULTIPLY)
                } else {
                    imageView.clearColorFilter()
                }
            }
        })
        subscriptions.b(thumbnail.selectionSubject.o {
            onItemEvent(model)
            // Rebinding after each selection event refreshes the button's enabled state and tint
            // from the current downloaded item.
            bindListenButton(findViewById(R.id.item_listen), thumbnail.downloadedItem)
        })
        bindListenButton(findViewById(R.id.item_listen), thumbnail.downloadedItem)
    }

    override fun unbind() {
        super.unbind()
        subscriptions.d()
    }

    companion object {
        @JvmField
        val initialPosition = 0
    }

    fun bindListenButton(view: ImageButton, item: IssueDetails) {
        // Without an ActivityRecord context the button is left untouched, not even made visible.
        val activity = context as? ActivityRecord ?: return
        val serviceName = item.serviceName
        val service = when {
            // A null or empty service name takes ErrorFallback's service instead of a lookup by
            // name.
            serviceName.isNullOrEmpty() -> ErrorFallback.getService()
            else -> AppComponent.get().serviceManager().getService(serviceName)
        }
        // All three conditions must hold; e.g. a disabled service leaves the button disabled and
        // tinted with colorControlNormal even for an item that supports radio.
        val enabled = service != null && !service.isDisabled && item.isRadioSupported
        with(view) {
            isEnabled = enabled
            setColorFilter(m0.b_2.d_2.a(this@MyLibraryListItemView.context, if(enabled) R.color.colorOnSecondary else R.color.colorControlNormal))
            setOnClickListener(ListenClickListener(activity, item, serviceName))
            visibility = View.VISIBLE
        }
    }

    fun setUsingSelectionFrame(usingSelectionFrame: Boolean) {
        this.usingSelectionFrame = usingSelectionFrame
        // 2 dp converted to pixels and truncated, e.g. 4 px at density 2, or 0 when the frame is
        // off.
        val padding = if (this.usingSelectionFrame) (2 * DisplayUtils.density).toInt() else 0
        findViewById<View>(R.id.thumbnail_frame).setPadding(padding, padding, padding, padding)
    }
}
