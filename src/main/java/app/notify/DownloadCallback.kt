/*
 * One callback object serves five listener roles: a page-overlay stop check, page selection, a
 * dialog action, an article menu choice and download progress. Each method casts owner and extra
 * to the types its role needs, so the caller must build the instance with the matching pair for
 * the listener it is registered as, or the cast throws ClassCastException. No state is kept here
 * besides owner and extra; every effect goes to the owner's fields or to app-wide services.
 */
package app.notify

import android.app.ProgressDialog
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.api.CollectionsApi
import app.article.model.Article
import app.article.popup.ArticleMenuPopup
import app.article.popup.DismissRunnable
import app.di2.AppComponent2
import app.library3.MyLibraryCatalog
import app.library3.MyLibraryItem
import app.ui.BaseDialog
import app.ui.NetworkUtils
import app.ui.listeners.RefreshListener
import app.ui.listeners.UserNameChanged
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.newspaperview.PageOverlayRenderer
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import com.evsanor.pressreader.android.view.PagesView
import app.logging.ErrorLogger
import events.EventBus
import java.lang.ref.WeakReference
import menu.MenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate

class DownloadCallback(val owner: Any, val extra: Any) :
    MyLibraryItem.ProgressListener,
    Predicate<Long>,
    BaseDialog.ActionListener,
    MenuItem.Listener,
    PagesView.PageSelectionListener {

    /**
     * Ignores the Long it is given and answers true once the renderer reports it is detached or
     * the weakly held object has been collected.
     */
    override fun test(t: Long): Boolean =
        with(owner as PageOverlayRenderer) {
            val reference = extra as WeakReference<*>
            isDetached() || reference.get() == null
        }

    /**
     * Stores the selection on the view, then picks a title by count: 0 gives select_page, 1 gives
     * page_selected, and 3 formats pages_selected with "3".
     */
    override fun onPagesSelected(pagesSelected: Set<Int>) =
        with(owner as CreatePageSetContextView) {
            val pages = pagesSelected
            val articles = extra as List<MenuItem>
            mPagesSelected = pages
            if (pages.isEmpty()) {
                mTitle.setText(R.string.select_page)
            } else if (pages.size == 1) {
                mTitle.setText(R.string.page_selected)
            } else {
                mTitle.text = AppComponent2.get().appContext.getString(R.string.pages_selected, pages.size.toString())
            }
            val adapter = mAdapter
            val hasPages = !pages.isEmpty()
            for (item in adapter.items) {
                // Nothing is enabled with an empty selection; premium-only items also need
                // NetworkUtils.notifyIfStateChanged() to return true, and it is only called for
                // those items.
                item.isEnabled = hasPages && (!item.isPremiumOnly || NetworkUtils.notifyIfStateChanged())
            }
            adapter.notifyDataSetChanged()
            // Each article's comment action gets the same selection set, so a later comment
            // applies to the pages chosen here.
            for (item in articles) {
                val action = item.commentAction
                if (action != null) {
                    action.pages = pages
                }
            }
        }

    /**
     * Owner is the RefreshListener and extra is the new name; the name reaches the view model as a
     * UserNameChanged event.
     */
    override fun onAction() {
        val view: RefreshListener = (owner as RefreshListener)
        val newName = extra as String
        view.getViewModel().onEvent(UserNameChanged(newName))
    }

    /**
     * The index is ignored; the article comes from extra, and the progress dialog stays up until
     * DismissRunnable handles the collections result on the main thread.
     */
    override fun onItemSelected(i: Int) {
        with(owner as ArticleMenuPopup) {
            val article = extra as Article
            val progress =
                ProgressDialog.show(
                    themedContext, null,
                    themedContext.getString(R.string.dlg_processing), true
                )
            progress.show()
            AppComponent2.get().analytics.onArticleSelected(article)
            val collections = CollectionsApi
                .getArticleCollections(service, article.displayTitle)
                .observeOn(AndroidSchedulers.mainThread())
            val observer = collections.subscribe(DismissRunnable(this, progress))
            // The subscription is added to the popup's disposables rather than left loose.
            disposables.add(observer)
        }
    }

    /**
     * Refreshes the shared progress notification, then posts the issue-ready notice and library
     * events as the item's flags allow.
     */
    override fun onProgress(i: Int) {
        with(owner as DownloadService) {
            val item = extra as MyLibraryItem
            notificationHelper.updateDownloadNotification(baseContext)

            if (item.isThumbnailDownloaded) {
                notificationHelper.showIssueReadyNotification(
                    baseContext,
                    item
                )
            }
            if (item.isOpenable) {
                EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
                AppComponent2.get().analytics.onIssueDownloaded(item)
            }
            // Clients are locked while being messaged; the index only advances on a successful
            // send.
            synchronized(clients) {
                var i2 = 0
                while (i2 < clients.size) {
                    val value: Messenger = clients[i2]
                    try {
                        // message 5 carries the item id and the progress to each bound client
                        value.send(
                            Message.obtain(
                                null as Handler?,
                                5,
                                item.itemId.toInt(),
                                i
                            )
                        )
                        i2++
                    } catch (error: RemoteException) {
                        ErrorLogger.log(error)
                        // After a failed send the dead client is removed and the index is kept, so
                        // with clients [a, b, c] and b failing, c moves to slot 1 and is tried
                        // next.
                        clients.removeAt(i2)
                    }
                }
            }
        }
    }
}
