package navigation

/**
 * The app's bottom navigation bar: its items, one per main section, and MORE, which opens the menu
 * of the other sections.
 */
object NavigationBar {
    enum class Item {
        HOME,
        PUBLICATIONS,
        LIBRARY,
        ACCOUNT,
        MORE
    }
}
