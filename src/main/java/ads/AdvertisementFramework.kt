package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import adnetwork.AdNetworkBannerView
import app.config2.AppConfiguration
import app.cydenex.Advertisement
import cydenex.AdBanner
import com.bumptech.glide.Glide
import display.DisplayUtils

/**
 * Makes the views of advertisements. A banner with its own image (imageUrl) shows it and opens its
 * url when tapped; an ad network's unit shows in the network's banner view (a stand-in here); a
 * banner with neither takes no room.
 * sizeListener hears the height the banner takes (top and bottom inset, in dp).
 */
class AdvertisementFramework(val context: Context, val appConfiguration: AppConfiguration) {

    @JvmOverloads
    fun createView(activity: Activity, banner: Advertisement.Banner, sizeListener: ((Int, Int) -> Unit)? = null): View {
        val container = FrameLayout(activity)
        val imageUrl = banner.imageUrl
        if (imageUrl.isNullOrEmpty() && !banner.unitId.isNullOrEmpty()) {
            container.addView(AdNetworkBannerView(activity, banner.unitId))
            sizeListener?.invoke(0, 50)
            return container
        }
        if (imageUrl.isNullOrEmpty()) {
            container.visibility = View.GONE
            sizeListener?.invoke(0, 0)
            return container
        }
        val image = ImageView(activity)
        image.adjustViewBounds = true
        val height = if (banner.height > 0) (banner.height * DisplayUtils.density).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        container.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        Glide.with(activity).load(imageUrl).into(image)
        val url = banner.targetUrl
        if (!url.isNullOrEmpty()) {
            image.setOnClickListener {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        sizeListener?.invoke(0, if (banner.height > 0) banner.height else 0)
        return container
    }

    /** The view of a banner an ad network serves (see createView). */
    inner class Banner(context: Context, ad: AdBanner.Ad) : FrameLayout(context) {
        init {
            if (ad is Advertisement.Banner && context is Activity) addView(createView(context, ad))
        }
    }
}
