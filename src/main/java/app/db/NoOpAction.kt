package app.db

import io.reactivex.functions.Action

/** An action that does nothing: for work whose completion needs no follow-up. */
object NoOpAction : Action {
    override fun run() {
    }
}
