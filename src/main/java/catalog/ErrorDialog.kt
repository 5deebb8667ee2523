package catalog

import app.ui.ErrorAction

/** An error to confirm: its text and the actions of its two buttons. */
data class ErrorDialog(
    val title: String?,
    val message: String?,
    val positiveAction: ErrorAction?,
    val cancelAction: ErrorAction?
)
