/*
 * Dispatches clicks from reading, layout, comment and download views by kind, casting ctx to the
 * type that kind expects. Kind 1 closes the article at the top of the list, 3 sends a back press
 * to the host activity, 4 dismisses the current routed screen, 6 opens an image picker and any
 * other kind passes the click to a download model.
 */
package app.ui.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.model.Article
import app.layout.LayoutFragment
import app.logging.ErrorLogger
import activity.ActivityProvider
import app.reading.ui.RalraRoFragment
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView

class MultiActionClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kinds 0 (settings screen), 2 (action holder) and 5 (publication details screen) served
            // screens that are in no version of this tree; nothing creates this listener with them.
            1 -> {
                val f = ctx as RalraRoFragment
                // A null recyclerView, or a layout manager that is not a LinearLayoutManager,
                // makes this cast throw.
                val currentPosition: Int = (f.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // With no article at that position, the click returns without closing anything.
                val result: Article? = f.getArticleAt(currentPosition)
                (f.routerFragment as? FlowRouterFragment)?.closeArticleAndRefresh(result ?: return, false, false)
            }
            3 -> {
                val act = ctx as NewspaperViewNavigationPanel
                ActivityProvider.getActivity(act.context)?.onBackPressed()
            }
            4 -> {
                val f = ctx as LayoutFragment
                f.routerFragment?.dismissCurrent()
            }
            6 -> {
                val view = ctx as AddCommentView
                if (view.canPickImage()) {
                    try {
                        val i = Intent()
                        i.type = "image/*"
                        i.action = Intent.ACTION_PICK
                        i.putExtra("return-data", true)
                        // The picked image returns to the activity under request code 30001; the
                        // !! throws when no activity is found, and the NullPointerException catch
                        // handles that.
                        ActivityProvider.getActivity(view.context)!!.startActivityForResult(i, 30001)
                    } catch (e: ActivityNotFoundException) {
                        // Both failures are logged and reported with the same short toast.
                        ErrorLogger.log(e)
                        Toast.makeText(view.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
                    } catch (e: NullPointerException) {
                        ErrorLogger.log(e)
                        Toast.makeText(view.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val progress = ctx as DownloadProgressView
                // model.onClick runs only when the model, a host activity and a current state
                // value are all present; otherwise the click is ignored.
                progress.model?.let { model ->
                    ActivityProvider.getActivity(progress.context)
                        ?.let { activity -> model.stateSubject.value?.let { state -> model.onClick(activity, v, state) } }
                }
            }
        }
    }
}
