package app.reader.toolbar

import com.evsanor.pressreader.android.core.catalog.CatalogItem

/** Posted on the event bus when a newspaper's catalog entry changed (favourite, access ...). */
class NewspaperChangedEvent(@JvmField val newspaper: CatalogItem)
