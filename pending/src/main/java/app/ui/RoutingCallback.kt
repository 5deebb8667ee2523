package app.ui

import app.dialogs.ServiceList
import com.google.gson.JsonElement
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import em.UserSession
import fo.JsonResponse
import app.api.AccountsService.ExternalAccount
import app.ralraro.ui.CampaignGiftViewHolder
import app.fallback.ErrorFallback
import app.di2.ServiceLocator
import app.reader.toolbar.LoginEvent
import app.article.popup.ArticleMenuPopup

/**
 * Performs different actions, depending on the specified kind.
 * It can be used as Consumer, or Function.
 * To specify the target object use the constructor.
 */
class RoutingCallback(private val target: Any?, private val kind: Int) : xp.i_2<Any?, Any?>, xp.e_2<Any?> {


    /**
     * kind fixes both the target and value types; a mismatch throws ClassCastException.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val m = target as ArticleMenuPopup
                val y = value as LoginEvent
                // The popup adopts the new service only if the event's previous service has the
                // same id. Otherwise it falls back to ErrorFallback.service.
                if (y.currentService != null && y.currentService.id.equals(m.service.id)) {
                    m.service = y.newService
                } else {
                    m.service = ErrorFallback.service
                }
                val p = m.subscriptions
                val stack = p.handlers[LoginEvent::class.java]
                if (stack != null) {
                    // Each queued LoginEvent handler is popped and run once, so the stack ends
                    // empty.
                    while (!stack.isEmpty()) {
                        stack.pop().run()
                    }
                }
            }
            1 -> {
                val v = target as CommentsThreadView
                val levels = value as IntArray
                v.onCountersLoaded()
                val d = v.threadInfo
                // levels holds comment, reply and vote counts in that order, and needs at least
                // three entries.
                d.commentCount = levels[0]
                d.replyCount = levels[1]
                d.voteCount = levels[2]
                val adapter = v.recyclerView.adapter
                // Only row 0 is refreshed, and only when the adapter has rows.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
            }
            2 -> {
                val l = target as ServiceList
                val targetServices = value as List<*>
                val result = l.adapter
                result.setItems(l.toItems(targetServices))
                result.notifyDataSetChanged()
                l.updateViews()
            }
            3 -> {
                val holder = target as CampaignGiftViewHolder
                val catalogItem = value as NullableBox<CatalogItem>
                val itemCatalogItem = catalogItem.value
                // An empty box leaves the gift message unchanged.
                if (itemCatalogItem != null) {
                    val giftRecipient = ServiceLocator.getInstance().appContext
                            .getString(R.string.gift_congratulation, itemCatalogItem.title)
                    holder.giftInfo.message = giftRecipient
                    holder.messageView.text = giftRecipient
                }
            }
            else -> {
                val ds = target as zo.DownloadTask
                val disposable = value as wp.b_2
                // The handle is kept on the task, and the disposable is passed to the download
                // callback.
                ds.handle = ServiceLocator.getInstance().getDownloader().download(ds.url, ds.destination, zo.DisposableCallback(disposable))
            }
        }
    }

    override fun apply(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Attaches the account to the helper's order and returns that same order object; a
                // null target throws.
                val m = target as OrderHelper?
                val a = value as ExternalAccount
                val order = m!!.order
                order.externalAccount = a
                return order
            }
            else -> {
                val m = target as Service?
                val _config = value as JsonElement
                // Missing config keys become 0 or "". The radio URL is the lowercased provider id
                // followed by a slash, e.g. base "r/" and id "ABC" give "r/abc/".
                val s = UserSession()
                s.pageViewDebounceTimeout = JsonResponse.getInt(_config, "config.analytics.PageViewDebounceTimeout", 0)
                s.imageServerUrl = JsonResponse.getString(_config, "config.imageServer.download.url", "")
                s.imageServerUrl = JsonResponse.getString(_config, "config.imageServer.download.url", "")
                s.radioUrl = JsonResponse.getString(_config, "config.radio.baseUrl", "") +
                        JsonResponse.getString(_config, "config.radio.providerId", "").toLowerCase() + "/"
                // A null target throws here.
                s.profile = m!!.getProfile()
                return s
            }
        }
    }
}
