/*
 * Runs one click by kind. Kind 0 shows a FlowFragment's language picker, and 1 posts More with the
 * clicked view to a PageViewToolbar. Kind 2 restores when the free trial has expired and
 * subscribes otherwise, kind 3 handles a campaign gift, and any other value turns off search mode.
 */
package app.flow.events

import android.view.View
import app.ralraro.ui.CampaignGiftViewHolder
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.view.SearchView
import app.api.GiftAllocation
import app.reader.toolbar.ToolbarButton
import app.layout.FreeTrialExpiredFragment

class ToolbarClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as FlowFragment).getLanguagePicker().show()
            1 -> (target as PageViewToolbar).postOnBackground(ToolbarButton.Type.More, v)
            2 -> (target as FreeTrialExpiredFragment).run {
                if (isFreeTrialExpired()) listener?.onRestore() else listener?.onSubscribe()
            }
            3 -> (target as CampaignGiftViewHolder).let { holder ->
                holder.hideError()
                val giftState = holder.giftState
                // An unclaimed gift needs a signed-in user: anonymous users are sent to log in,
                // and others see progress while the allocation runs. Success goes to
                // onGiftAllocated and failure to onGiftError.
                if (!giftState.isClaimed) {
                    if (holder.authState.isAnonymous()) {
                        holder.listener.onLoginRequired()
                    } else {
                        holder.showProgress()
                        holder.disposables.b(GiftAllocation.allocateGift(holder.giftState.campaignId, holder.giftState.newspaper.cid)
                                .p(vp.a_2.a())
                                .t({ holder.onGiftAllocated(it) }, { holder.onGiftError(it) }))
                    }
                } else {
                    // A claimed gift opens its newspaper only when both the listener and the
                    // newspaper are non-null.
                    holder.listener?.let { listener ->
                        giftState.newspaper?.let { listener.openNewspaper(it) }
                    }
                }
            }
            else -> (target as SearchView).setSearchMode(false)
        }
    }
}
