package messages

import app.library3.MyLibraryItem

/** Posted on the event bus the first time a download is started for an item. */
class MyLibraryItemMessage(@JvmField val item: MyLibraryItem)
