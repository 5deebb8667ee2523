/*
 * Builds a fixed-size popup that offers a book purchase. The init block inflates the layout,
 * clamps the width and height to the screen, and wires the two buttons. The OK button reports to
 * the optional PurchaseListener and then closes the popup, while the close icon only closes it.
 * PurchaseContent selects the message string; when it is null, the layout's own text stays.
 */
package app.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.evsanor.globe2go.android.R
import display.DisplayUtils

class BookPurchasePopup(
    context: Context,
    content: PurchaseContent?,
    private val listener: PurchaseListener?
) : PopupWindow(context) {

    interface PurchaseListener {
        fun onPurchaseClick()
    }

    sealed class PurchaseContent {
        /**
         * Fixed in the base class, so every subclass, including Default, shows the same string.
         */
        val contentResId: Int = R.string.book_reader_purchase_popup_content

        object Default : PurchaseContent()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_purchase_popup, null)

        val size = DisplayUtils.screenSize(context)
        val width = context.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_width)
        // Clamps the dimension to the screen, for example a 400 px width on a 360 px wide screen
        // becomes 360.
        setWidth(if (width > size.x) size.x else width)

        val height = context.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_height)
        setHeight(if (height > size.y) size.y else height)

        // Focusable lets the popup receive key events such as back while it is shown.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.apply {
            content?.let {
                findViewById<TextView>(R.id.content_text_view).setText(it.contentResId)
            }

            findViewById<MaterialButton>(R.id.ok_button)
                .setOnClickListener {
                    // The listener is notified before dismiss, so it runs while the popup is still
                    // showing.
                    listener?.onPurchaseClick()
                    dismiss()
                }

            findViewById<View>(R.id.closeImageView)
                .setOnClickListener {
                    dismiss()
                }
        }
    }

    companion object
}
