package adviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.cydenex.AdPlacement
import com.bumptech.glide.Glide
import display.DisplayUtils

/**
 * Makes the view of an inline ad placed between the paragraphs of an article: the placement's
 * creative, which opens its target when tapped.
 */
class InlineAdFactory {

    interface ClickListener {
        fun onAdClicked(context: Context, url: String?)
    }

    interface Callback {
        fun onAdEvent()
    }

    fun createView(
        context: Context,
        placement: AdPlacement,
        clickListener: ClickListener,
        onLoaded: Callback,
        onFailed: Callback,
        onClosed: Callback,
    ): View {
        val view = ImageView(context)
        view.adjustViewBounds = true
        view.minimumHeight = (50 * DisplayUtils.density).toInt()
        view.contentDescription = placement.unitId
        view.setOnClickListener { clickListener.onAdClicked(context, placement.targetUrl) }
        val image = placement.imageUrl
        if (image.isNullOrEmpty()) {
            onFailed.onAdEvent()
            view.visibility = View.GONE
        } else {
            Glide.with(view).load(image).into(view)
            onLoaded.onAdEvent()
        }
        return view
    }
}
