/*
 * Handles a click in one of two ways, picked by _variant. For 0, the tagged subscription plan
 * becomes the fragment's selectedPlan, and the service of the last issues response is checked for
 * authorization. If it is authorized and the plan is purchasable, a LoadingSubscription starts and
 * is kept as the current group request. If it is not authorized, the authorization screen opens,
 * and a login-event subscription added to the fragment's disposables updates the response's
 * service through ServiceMatchPredicate and ServiceSelectHandler. Any other variant passes the
 * tagged article to the owner's onArticleClick.
 */
package app.issues.ui

import android.os.Bundle
import android.view.View
import app.article.ArticleListener
import app.article.model.Article
import app.di.AppComponent
import events.EventBus
import app.plans.SubscriptionPlan
import app.reader.toolbar.LoginEvent
import app.ui.LoadingSubscription

/**
 * If the owner or tag type does not fit the variant, the cast fails with a ClassCastException when
 * clicked.
 */
class ClickHandler(private val _this: Any, private val tag: Any, private val _variant: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (_variant) {
            0 -> {
                val plan = tag as SubscriptionPlan
                (_this as BaseFragment).run {
                    selectedPlan = plan
                    val service = AppComponent.get().serviceManager()
                        .getService(lastIssuesResponse?.service?.getName())
                    // An unknown service falls back to the one of the last issues response
                    val authorized = service?.isAuthorized()
                        ?: (lastIssuesResponse?.service?.isAuthorized() ?: false)
                    // Authorization is false when neither lookup yields a service.
                    if (authorized) {
                        val currentPlan = selectedPlan
                        // selectedPlan is copied to a local so that the null and purchasable
                        // checks both see one value; a plan that cannot be purchased does nothing.
                        if (currentPlan != null && currentPlan.isPurchasable()) {
                            // The earlier request is cancelled and cleared first, so only one
                            // LoadingSubscription is tracked at a time.
                            currentGroupRequestDisposable?.let {
                                it.cancel()
                                currentGroupRequestDisposable = null
                            }
                            currentGroupRequestDisposable = LoadingSubscription(activity)
                                .apply { start() }
                        }
                    } else {
                        // The extras carry the last issues response and ask for a return to
                        // payment; 2002 is the request code.
                        val extras = Bundle()
                        extras.putBoolean("return_to_payment", true)
                        extras.putParcelable("get_issues_result", lastIssuesResponse)
                        AppComponent.get().navigationController()
                            .showAuthorization(dialogRouter, extras, 2002)

                        // After signing in, the logged-in service replaces the response's one
                        val i = EventBus.listen(LoginEvent::class.java)
                        val matchPredicate = ServiceMatchPredicate(this)
                        val selectHandler = ServiceSelectHandler(this)
                        disposables.b(dq.k_2(i) { e -> matchPredicate(e) }
                            .j { e -> selectHandler(e) }
                        )
                    }
                }
            }
            else -> {
                (_this as ArticleListener).onArticleClick(tag as Article)
            }
        }

    }

}
