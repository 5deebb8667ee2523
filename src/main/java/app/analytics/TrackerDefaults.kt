package app.analytics

import app.article.model.Article

// The default handling of AnalyticsTracker2 for an event, which a tracker that overrides the event
// may call first: it does nothing, as the interface's defaults do.

fun AnalyticsTracker2.requireFromTo(from: String, to: String) = Unit

fun AnalyticsTracker2.requireFlowStart(to: String, from: String, flowType: AnalyticsTracker2.FlowSource) = Unit

fun AnalyticsTracker2.requireFlowEnd(to: String, from: String, flowType: AnalyticsTracker2.FlowSource) = Unit

fun AnalyticsTracker2.requireArticleAdded(article: Article) = Unit

fun AnalyticsTracker2.requireIssueDetails(issueCid: String, issueDate: String, to: String, from: String) = Unit

fun AnalyticsTracker2.requireContentIdentity(contentId: String, contentName: String) = Unit
