package app.di2

import app.library3.MyLibraryItem
import events.EventBus

/**
 * Tells the rest of the app what happened to a My Library item, by posting a LibraryItemEvent on
 * the event bus: its layout was loaded, its cached pages were cleared, or it was deleted.
 */
class LibraryEvents {

    /** What happened to the item. */
    enum class Kind { LAYOUT_LOADED, CACHE_CLEARED, DELETED }

    class LibraryItemEvent(@JvmField val kind: Kind, @JvmField val item: MyLibraryItem)

    fun onLayoutLoaded(item: MyLibraryItem) = EventBus.post(LibraryItemEvent(Kind.LAYOUT_LOADED, item))

    fun onCacheCleared(item: MyLibraryItem) = EventBus.post(LibraryItemEvent(Kind.CACHE_CLEARED, item))

    fun onItemDeleted(item: MyLibraryItem) = EventBus.post(LibraryItemEvent(Kind.DELETED, item))
}
