package app.di2

import app.ixdarix.BookDownloader

/**
 * The view-model graph the publication screens are built from (AppComponent3); Holder keeps the
 * one of the running app.
 */
interface ModuleRegistry {

    /** A new downloader of books (e-book store). */
    fun createPageLoader(): BookDownloader

    /** The graph of the running app, as the list screens fetch it: version.component(). */
    companion object {
        @JvmStatic
        val version: Version = Version

        object Version {
            fun component(): ModuleRegistry = Holder.get()
        }
    }

    object Holder {
        @JvmStatic
        var registry: ModuleRegistry? = null

        @JvmStatic
        fun get(): ModuleRegistry = registry ?: throw IllegalStateException("The view-model graph is not built yet")
    }
}
