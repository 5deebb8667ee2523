package app.notify

import app.library3.MyLibraryItem

/** An issue finished downloading; the download service may notify the user about it. */
class IssueDownloadedEvent(@JvmField val item: MyLibraryItem)
