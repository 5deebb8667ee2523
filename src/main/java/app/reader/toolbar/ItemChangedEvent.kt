package app.reader.toolbar

import app.library3.MyLibraryItem

/** Posted on the event bus when a My Library item changed state. */
class ItemChangedEvent(@JvmField val item: MyLibraryItem)
