package app.notify

/**
 * An issue finished downloading: the download service, which listens for ItemHolder events, shows
 * its "issue ready" notice. It is the given ItemHolder under the name the notice's code reads.
 */
internal typealias IssueDownloadedEvent = ItemHolder
