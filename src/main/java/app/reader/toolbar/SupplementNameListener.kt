package app.reader.toolbar

import app.library3.MyLibraryItem

/** Posted on the event bus when a book download into My Library completed. */
class SupplementNameListener(@JvmField val item: MyLibraryItem)
