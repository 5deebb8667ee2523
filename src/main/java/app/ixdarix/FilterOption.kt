package app.ixdarix

/**
 * One choice of a My Library filter panel: the value reported when it is picked.
 */
class FilterOption(val item: Any?)
