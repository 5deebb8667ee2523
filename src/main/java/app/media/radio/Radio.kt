package app.media.radio

/** A radio running in the app, as RadioRegistry keeps it, with the listener that follows it. */
interface Radio {
    val listener: Any?
}
