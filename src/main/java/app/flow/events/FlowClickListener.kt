/*
 * Runs one click by kind. Kind 0 hides a FlowFragment's filter view, empties its selection and
 * reports no language. Kind 1 posts Title to a PageViewToolbar without a view, 2 closes the
 * free-trial-expired screen through its listener, 3 triggers back on the article's activity, and 4
 * closes a campaign gift holder. Any other value invokes a settings item's callback.
 */
package app.flow.events

import android.view.View
import app.ralraro.ui.CampaignGiftViewHolder
import articles.ArticleDetailsFragment
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import app.reader.toolbar.ToolbarButton
import app.layout.FreeTrialExpiredFragment

class FlowClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = target as FlowFragment
                f.getFilterView().visibility = View.GONE
                f.getFlowViewModel().selection.apply {
                    clearItems()
                    setLanguage(null)
                }
                // The fragment hears about the null language only after the selection is cleared.
                f.onLanguageSelected(null)
            }
            1 -> (target as PageViewToolbar).postOnBackground(ToolbarButton.ToolbarItem.Title, null)
            2 -> (target as FreeTrialExpiredFragment).listener?.onClose()
            3 -> (target as ArticleDetailsFragment).activityAsBase?.onBackPressed()
            4 -> (target as CampaignGiftViewHolder).close()
            else -> (target as SettingsItemView).onClickCallback?.invoke()
        }
    }
}
