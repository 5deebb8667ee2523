/*
 * Hands each value pushed to this RxJava Consumer to one of four handlers, picked by the index
 * given at construction: 0 for a DeviceAuthorizer, 1 for a PageSliderController, 2 for a
 * PlaybackController, and any other index for a BaseCommentsThreadView. Both the target and the
 * value are cast inside the chosen branch, so pairing an index with the wrong target or value type
 * fails with ClassCastException only when accept runs.
 */
package app.auth

import android.view.View
import app.comments.adapter.CommentsAdapter
import app.comments.model.CommentThread
import app.util.IoUtils
import app.pageslider.PageSliderRunnable
import app.player.PlaybackController
import app.player.model.PlaybackOrigin
import app.player.model.PlaybackRequest
import com.evsanor.pressreader.android.core.Service
import app.article.model.IssuePage
import com.evsanor.pressreader.android.pageslider.PageSliderController
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.zip.ZipFile

class ActionConsumer(private val target: Any, private val index: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when(index) {
            0 -> {
                with(target as DeviceAuthorizer) {
                    // The service is stored first because confirmStorageAndAuthorize passes
                    // selectedService to the callback; true marks it as newly selected.
                    selectedService = value as Service
                    confirmStorageAndAuthorize(true)
                }
            }

            1 -> {
                val loader = target as PageSliderController
                val file = value as ZipFile

                // The previous archive is closed before the field is overwritten, since nothing
                // here refers to it after the swap.
                IoUtils.closeQuietly(loader.zipFile)
                loader.zipFile = file

                val list = ArrayList<IssuePage>()
                // While holding the cache's lock, every entry marked complete is moved into the
                // list: the loop walks the snapshot() values and removes each page from the cache
                // itself.
                synchronized(loader.imageCache) {
                    for (entry in loader.imageCache.snapshot().values) {
                        if (entry.complete) {
                            list.add(entry.page)
                            loader.imageCache.remove(entry.page)
                        }
                    }
                }

                // Nothing is posted when no entry was complete; otherwise the collected pages go
                // to the slider view's handler in one runnable.
                if (list.isNotEmpty()) {
                    loader.pageSliderView.handler.post(PageSliderRunnable(loader, list, 0))
                }
            }

            2 -> {
                val controller = target as PlaybackController
                val request = value as PlaybackRequest

                // A request from the CURRENT origin changes nothing. Any other origin restarts
                // from position 0 with the new item: reset, prepare, buffering state, then play.
                if (request.origin != PlaybackOrigin.CURRENT) {
                    controller.position = 0L
                    controller.currentItem = request.item
                    controller.player?.reset()
                    controller.player?.prepare(controller.appContext, request.item)
                    controller.setState(PlaybackController.STATE_BUFFERING)
                    controller.play(request.item)
                }

            }

            else -> {
                val view = target as BaseCommentsThreadView
                val thread = value as CommentThread
                view.progressView.visibility = View.GONE
                view.thread = thread
                view.adapter = CommentsAdapter(view.thread, view.threadParams, view.listener)
                view.render()
            }
        }
    }
}
