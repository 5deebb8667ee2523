package app.lifecycle

/** Receives each value of a live source that a screen binds. */
interface BlockBinder<T> {
    fun onResult(result: T)
}
