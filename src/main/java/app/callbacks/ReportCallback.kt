package app.callbacks

import android.app.Activity
import androidx.fragment.app.Fragment
import app.article.model.Tag
import app.ui.BaseDialog
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.seltanix.views.TagsPanel

/**
 * Two small callbacks on one target:
 * - as a dialog's result listener (the user gave up, e.g. cancelled the no-connection dialog of the
 *   account recovery screen) it closes the screen: an Activity finishes, a Fragment finishes its
 *   activity;
 * - as the tags panel's listener of an ArticleDetailsView, a tapped tag opens its section.
 */
class ReportCallback(val target: Any?) : BaseDialog.ResultListener, TagsPanel.Listener {

    override fun onResult() {
        when (val t = target) {
            is Activity -> t.finish()
            is Fragment -> t.activity?.finish()
        }
    }

    override fun onFeedLoaded(tag: Tag) {
        (target as ArticleDetailsView).listener?.openSection(HomeFeedSection(tag))
    }
}
