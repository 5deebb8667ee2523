/*
 * Binds a CampaignGiftItem and keeps its claimed and dismissed flags on the item itself, so a
 * rebound card shows the state reached earlier. bind resets progress and error, then updateState
 * derives visibility and button text from those flags. handleClick either asks the listener for a
 * login, opens the newspaper, or starts the gift allocation. The allocation's result comes back on
 * the main thread through onGiftAllocated or onGiftError. close and recycle drop any pending
 * allocation.
 */
package app.ralraro.ui

import android.view.View
import android.widget.TextView
import app.api.GiftAllocation
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.feed.items.CampaignGiftItem
import app.flow.events.FlowClickListener
import app.logging.ErrorLogger
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.ToolbarClickListener
import images.ArticleImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import listeners.ArticleListener

/**
 * Card of a campaign's gift issue. The button claims the gift (signed-in readers only) and, once
 * claimed, opens the newspaper; the close button hides the card.
 */
class CampaignGiftViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    /**
     * The progress view, error view and both buttons may be absent from a layout, so every use of
     * them is null-safe.
     */
    val messageView: TextView = view.findViewById(R.id.message)
    val progressView: View? = view.findViewById(R.id.progress)
    val errorView: TextView? = view.findViewById(R.id.error)
    val actionButton: TextView? = view.findViewById(R.id.button)
    val closeButton: View? = view.findViewById(R.id.close)

    /**
     * Set by bind. Calling handleClick or close before the first bind throws, because the property
     * is still uninitialised.
     */
    lateinit var giftInfo: CampaignGiftItem
    var service: Service? = null
    var listener: ArticleListener? = null
    val disposables = CompositeDisposable()

    /**
     * Handlers are attached once per holder rather than per bind, and each is given the holder
     * itself.
     */
    init {
        actionButton?.setOnClickListener(ToolbarClickListener(this, 1))
        closeButton?.setOnClickListener(FlowClickListener(this, 4))
    }

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        giftInfo = item as CampaignGiftItem
        this.service = service
        this.listener = listener
        hideLoading()
        hideError()
        giftInfo.message?.let { messageView.text = it }
        updateState()
    }

    private fun updateState() {
        itemView.visibility = if (giftInfo.dismissed) View.GONE else View.VISIBLE
        actionButton?.setText(if (giftInfo.isClaimed) R.string.gift_read_now else R.string.gift_claim)
    }

    /**
     * Claims the gift, or opens the newspaper once it is claimed.
     */
    fun handleClick() {
        hideError()
        if (!giftInfo.isClaimed) {
            // A null service counts as anonymous: null != false is true, so the reader is sent to
            // login instead of claiming.
            if (service?.isAnonymous != false) {
                listener?.onLoginRequired()
            } else {
                // Without a newspaper nothing happens, and no progress is shown.
                val newspaper = giftInfo.newspaper ?: return
                showProgress()
                disposables.add(GiftAllocation.allocateGift(giftInfo.campaignId, newspaper.cid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onGiftAllocated() }, { onGiftError(it) }))
            }
        } else {
            val newspaper = giftInfo.newspaper ?: return
            listener?.handleOpenNewspaperEvent(NewspaperInfo().apply { cid = newspaper.cid })
        }
    }

    /**
     * Setting isClaimed on the item turns the button into the read-now action, both now and on
     * later binds.
     */
    fun onGiftAllocated() {
        hideLoading()
        giftInfo.isClaimed = true
        updateState()
    }

    fun onGiftError(error: Throwable) {
        ErrorLogger.tag("CampaignGift").log(error)
        hideLoading()
        errorView?.let {
            // Falls back to the generic network message when the error has no localized text.
            // isClaimed is unchanged and the button is re-enabled, so the reader can try again.
            it.text = error.localizedMessage ?: it.context.getString(R.string.error_network_error)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Marks the item dismissed so it stays hidden on rebind, and drops any allocation in flight so
     * its callbacks no longer run.
     */
    fun close() {
        giftInfo.dismissed = true
        disposables.clear()
        updateState()
    }

    fun showProgress() {
        progressView?.visibility = View.VISIBLE
        actionButton?.isEnabled = false
    }

    fun hideLoading() {
        progressView?.visibility = View.GONE
        actionButton?.isEnabled = true
    }

    fun hideError() {
        errorView?.visibility = View.GONE
    }

    /**
     * Clears only the subscriptions and the listener. giftInfo and service stay until the next
     * bind overwrites them.
     */
    override fun recycle() {
        disposables.clear()
        listener = null
    }

    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val VIEW_TYPE = CampaignGiftItem.TYPE
    }
}
