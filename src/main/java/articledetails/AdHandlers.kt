package articledetails

import adviews.InlineAdFactory
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.logging.ErrorLogger

/**
 * A tap on an inline ad of an article opens the ad's address in the browser.
 */
object AdClickHandler : InlineAdFactory.ClickListener {

    override fun onAdClicked(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }
}

/**
 * The article ignores the load, failure and close events of its inline ads.
 */
object NoOpAdCallback : InlineAdFactory.Callback {

    override fun onAdEvent() {}
}
