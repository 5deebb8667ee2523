package outcome

import app.ui.Outcome

/** A payment operation that failed with [error]. */
class ErrorResult(val error: Throwable) : Outcome()
