package app.publications.state

/**
 * Where the publications picker asks to go.
 */
sealed class NavigationEvent {

    /** Leave the picker; result tells the previous screen whether nothing was chosen. */
    data class Back(val destination: String, val result: Boolean) : NavigationEvent()
}
