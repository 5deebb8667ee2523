package app.catalog.filters

/**
 * A filter picker the publications list asks its screen to open: countries, languages,
 * categories, regions or book categories.
 */
abstract class FilterOptions
