package app.analytics

/**
 * The names of analytics events (cards, their actions, home tabs) under the names the account
 * screens use; each stands for the value AnalyticsTracker2 declares.
 */
object AnalyticsEvent {
    object CardName {
        val PremiumTrial = AnalyticsTracker2.CardName.PremiumTrial
    }

    object CardAction {
        val Presented = AnalyticsTracker2.CardAction.Presented
        val Proceed = AnalyticsTracker2.CardAction.Proceed
    }

    object HomeTab {
        val Accounts = AnalyticsTracker2.HomeTab.Accounts
    }
}
