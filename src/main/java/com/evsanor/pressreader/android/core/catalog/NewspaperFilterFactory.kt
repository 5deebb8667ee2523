package com.evsanor.pressreader.android.core.catalog

/** Makes the filters the publication screens start from. */
object NewspaperFilterFactory {

    /** All titles, by rate; the caller narrows it (service, supplements, editions). */
    @JvmStatic
    fun createDefault(): NewspaperFilter = NewspaperFilters.createDefault()
}
