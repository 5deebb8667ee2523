package app.analytics4

import app.analytics.AnalyticsTracker2

// The trackers of this package name the event types of AnalyticsTracker2 without its prefix.
typealias PurchaseItem = AnalyticsTracker2.PurchaseItem
typealias PermissionResult = AnalyticsTracker2.PermissionResult
typealias ReferralScreen = AnalyticsTracker2.ReferralScreen
typealias ContentType = AnalyticsTracker2.ContentType
typealias CardName = AnalyticsTracker2.CardName
typealias CardAction = AnalyticsTracker2.CardAction
typealias HomeTab = AnalyticsTracker2.HomeTab
typealias FlowSource = AnalyticsTracker2.FlowSource
