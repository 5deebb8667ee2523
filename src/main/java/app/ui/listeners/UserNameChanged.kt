package app.ui.listeners

/** The user entered a new name for the account. */
data class UserNameChanged(val name: String)
