package app.publications.state

/**
 * The action button of the publications picker. inEditMode is set when the picker edits the
 * reader's existing choice rather than making a first one.
 */
sealed class ActionState {

    data class Save(val inEditMode: Boolean) : ActionState()

    data class Close(val inEditMode: Boolean) : ActionState()

    object Hidden : ActionState()
}
