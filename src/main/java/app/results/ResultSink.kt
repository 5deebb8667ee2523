package app.results

import app.parsing.Parsed

/** Receives the parsed values of a text element. */
interface ResultSink {
    fun publish(value: Parsed)
}
