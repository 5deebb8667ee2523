/*
 * Handles two callbacks for a reader screen passed in as untyped host and panel. After an image is
 * measured, it gives the image and its frame the same top margin and updates the logo loader. On a
 * menu selection, it toggles the article-view preference, remembers an article to reopen, then
 * recreates the screen. Each callback casts host and panel to the type it expects, so a wrong
 * object throws ClassCastException.
 */
package app.newspaper.actions

import android.view.ViewGroup
import app.core.PrefsUtil
import app.view.PopupView
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.ReaderFragment
import com.evsanor.pressreader.android.view.OrderImageView
import display.DisplayUtils
import menu.MenuItem
import panel.PanelHolder

class ImageLayoutListener(
    private val host: Any,
    private val panel: Any,
) : MenuItem.SelectListener, OrderImageView.MeasureListener {

    override fun onMeasured(sender: OrderImageView) =
        (host as ReaderFragment).let { holder ->
            (panel as PanelHolder).let { imagePanel ->
                if (holder.adjustImageMargin && imagePanel.contentView != null) {
                    val imageViewHeight = sender.measuredHeight
                    // Usable height is the content height minus 40 scaled by density. For example,
                    // 1000 px at density 2 gives 920, so a 600 px image gets a top of (920-600)/2
                    // = 160, while a taller image clamps to 0.
                    val layoutHeight = imagePanel.contentView.measuredHeight -
                            ((40 * DisplayUtils.density).toInt())
                    val top = if (holder.centerImageVertically)
                        ((layoutHeight - imageViewHeight) / 2.0f).let { if (0.0f < it) it else 0.0f }.toInt()
                    else
                        0
                    (sender.layoutParams as ViewGroup.MarginLayoutParams).topMargin = top
                    (imagePanel.imageFrame.layoutParams as ViewGroup.MarginLayoutParams).topMargin = top
                    // The margins change after measuring, so a new layout pass is requested.
                    sender.requestLayout()
                }
                imagePanel.logoLoader?.let { progressBar ->
                    progressBar.setLogoProgressVisibility(0)
                    // Logo visibility is 0 when logoSource reports a logo, otherwise 4.
                    progressBar
                        .setLogoVisibility(0.takeIf { imagePanel.logoSource.hasLogo() } ?: 4)
                }
            }
        }.let { }

    override fun onSelect(selected: Int) {
        val fragment = host as NewspaperView
        fragment.dismissPopup(panel as PopupView)
        fragment.appSettings.let { settings ->
            PrefsUtil.putBoolean(settings.settingsPrefs, "new_article_view", ! settings.isUseNewArticleView)
        }
        // Keep the current article only if it belongs to the issue's current page
        val s = fragment.flowRouter.getState().article?.takeIf { article ->
            article.cover?.pageNumber == fragment.issue.orientation
        }

        // Falls back to the first article of the page at issue.orientation; a null or empty list
        // leaves article null, so nothing is stored.
        val article = s ?: fragment.issue.articleMap.getPage(
            fragment.issue.orientation
        ).run {
            articles?.takeIf { it.isNotEmpty() }?.get(0)
        }
        if (article != null) {
            // Set on the class, not the instance, before recreate() runs.
            NewspaperView.pendingArticleId = article.displayId
        }

        fragment.recreate()
    }
}
