package app.ralraro.ui

/**
 * Error callback that drops every Throwable; it holds no state, so one shared instance is enough.
 */
object IgnoreErrorAction : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Errors are deliberately ignored
    }

}
