/*
 * Routes one incoming value to one of three handlers chosen by kind: a bitmap updates the playback
 * article image, a throwable goes to an error listener, and a deep-link reference is opened
 * through the app navigator. Both target and value are cast unchecked, so kind must match the
 * types actually passed in.
 */
package playback

import android.graphics.Bitmap

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

import app.di2.AppComponent2
import app.dialogs.ErrorListener
import app.routing.ActivityProvider
import app.share.ShareView
import app.ui.MutableRef

class ConsumerWrapper(private val target: Any, private val kind: Int): xp.e_2<Any?> {

    override fun accept(t1: Any?) {
        // Only 0 and 1 have fixed branches; any other kind, such as 2 or -1, takes the deep-link
        // branch.
        when(kind) {
            0 -> {
                val viewModel = target as PlaybackViewModel
                val bitmap = t1 as Bitmap
                viewModel.sendArticleEvent(RadioViewState.ArticleImageChanged(bitmap))
            }
            1 -> {
                val listener = target as ErrorListener
                val error = t1 as Throwable
                listener.onError(error)
            }
            else -> {
                val shareTarget = target as ShareView.ShareTarget
                val ref = t1 as MutableRef<*>
                // An empty reference opens nothing and needs no routers.
                if (ref.value != null) {
                    val fragment: RouterFragment? = ActivityProvider.primaryRouter(shareTarget.host.context)
                    val fragment1: RouterFragment? = ActivityProvider.secondaryRouter(shareTarget.host.context)
                    AppComponent2.instance().navigator().openDeepLink(fragment, fragment1, ref.value as DeepLinkItem)
                }
            }
        }
    }
}
