package app.view

/**
 * The kind of page a web banner strip is shown on: home and explore screens, My Library, the order
 * screen, the first page of an issue (PAGE_0) or one of the others (PAGE_N1).
 */
enum class PageType {
    NONE,
    HOME,
    EXPLORE,
    LIBRARY,
    ORDER,
    PAGE_0,
    PAGE_N1;

    /** The page's name as the web content service and its cache know it. */
    val value: String get() = name.lowercase()
}
