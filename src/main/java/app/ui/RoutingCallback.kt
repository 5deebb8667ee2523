/*
 * Routes values to one of several targets by kind. As a Consumer, kind 0 updates an article
 * popup's service and runs its queued login handlers, kind 1 stores comment thread counters, and
 * kind 3 sets a gift congratulation message. As a Function, kind 0 attaches an external account to
 * an order, and any other kind builds a UserSession from a JSON config.
 */
package app.ui

import com.google.gson.JsonElement
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import session.UserSession
import app.json.JsonResponse
import app.api.SubscriptionRequests.ExternalAccount
import app.ralraro.ui.CampaignGiftViewHolder
import app.fallback.ErrorFallback
import app.di2.AppComponent2
import app.reader.toolbar.LoginEvent
import app.article.popup.ArticleMenuPopup

/**
 * Performs different actions, depending on the specified kind.
 * It can be used as Consumer, or Function.
 * To specify the target object use the constructor.
 */
class RoutingCallback(private val target: Any?, private val kind: Int) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {


    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val m = target as ArticleMenuPopup
                val y = value as LoginEvent
                // The popup adopts the event's service only if it has the same id as its own.
                // Otherwise it falls back to ErrorFallback.service.
                if (m.service != null && y.service.id == m.service.id) {
                    m.service = y.service
                } else {
                    m.service = ErrorFallback.service
                }
                // Pops and runs every handler queued for LoginEvent, most recent first. Emptying
                // the stack makes each handler run once.
                val p = m.subscriptions
                val stack = p.handlers[LoginEvent::class.java]
                if (stack != null) {
                    while (!stack.isEmpty()) {
                        stack.pop().run()
                    }
                }
            }
            1 -> {
                val v = target as CommentsThreadView
                // The array holds comment, reply and vote counts at indexes 0, 1 and 2; for
                // example, [5, 2, 9] gives 5 comments, 2 replies and 9 votes.
                val levels = value as IntArray
                v.onCountersLoaded()
                val d = v.threadInfo
                d.commentCount = levels[0]
                d.replyCount = levels[1]
                d.voteCount = levels[2]
                val adapter = v.recyclerView.adapter
                // Only row 0, which shows these counts, is refreshed, and only when the adapter
                // has rows.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
            }
            3 -> {
                val holder = target as CampaignGiftViewHolder
                // An empty box leaves the holder's message unchanged.
                val catalogItem = value as NullableBox<CatalogItem>
                val itemCatalogItem = catalogItem.value
                if (itemCatalogItem != null) {
                    // The catalog item's title is put into the localized congratulation string.
                    val giftRecipient = AppComponent2.get().appContext
                            .getString(R.string.gift_congratulation, itemCatalogItem.title)
                    holder.giftInfo.message = giftRecipient
                    holder.messageView.text = giftRecipient
                }
            }
            // Kinds 2 (service list dialog) and 4 (download task) served classes that are in no
            // version of this tree; nothing subscribes this consumer with them.
        }
    }

    override fun apply(value: Any): Any {
        when (kind) {
            0 -> {
                val m = target as OrderHelper?
                val a = value as ExternalAccount
                // The helper's own order object is changed and then returned, so later users of
                // the helper see the account as well.
                val order = m!!.order
                order.externalAccount = a
                return order
            }
            else -> {
                val m = target as Service?
                val _config = value as JsonElement
                val s = UserSession()
                // Each config path falls back to a default: 0 for the debounce timeout and an
                // empty string for the URLs.
                s.pageViewDebounceTimeout = JsonResponse.getInt(_config, "config.analytics.PageViewDebounceTimeout", 0)
                s.baseUrl = JsonResponse.getString(_config, "config.imageServer.download.url", "")
                s.baseUrl = JsonResponse.getString(_config, "config.imageServer.download.url", "")
                // The radio URL is the base URL plus the lowercased provider id plus "/"; for
                // example, base "r/" and provider "ABC" give "r/abc/".
                s.radioUrl = JsonResponse.getString(_config, "config.radio.baseUrl", "") +
                        JsonResponse.getString(_config, "config.radio.providerId", "").lowercase() + "/"
                s.profile = m!!.userProfile
                return s
            }
        }
    }
}
