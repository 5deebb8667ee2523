package adviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import adnetwork.AdNetworkBannerView
import app.cydenex.AdPlacement
import com.bumptech.glide.Glide
import display.DisplayUtils

/**
 * Makes the view of an inline ad placed between the paragraphs of an article: the placement's
 * creative, or the ad network's banner of its unit, which opens its target when tapped.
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
        if (placement.imageUrl.isNullOrEmpty() && !placement.unitId.isNullOrEmpty()) {
            // An ad network's unit: its banner view (a stand-in here) shows it.
            val banner = AdNetworkBannerView(context, placement.unitId)
            banner.setOnClickListener { clickListener.onAdClicked(context, placement.targetUrl) }
            onLoaded.onAdEvent()
            return banner
        }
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
