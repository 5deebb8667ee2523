package app.errors

/** What an error mapper made of an error. */
enum class ErrorResult {
    /** Logged; nothing more to do. */
    Handled
}
