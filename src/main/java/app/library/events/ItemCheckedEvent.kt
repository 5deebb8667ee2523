package app.library.events

import app.library3.MyLibraryItem

/** Posted when an item is checked or unchecked in the My Library edit mode. */
class ItemCheckedEvent(@JvmField val item: MyLibraryItem, @JvmField val checked: Boolean)
