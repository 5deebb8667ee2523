package app.catalog.state

/**
 * Told about changes of a catalog screen's state; the screen that owns the state sets it.
 */
interface CatalogListener
