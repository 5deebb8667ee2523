package app.parsing

import java.io.InvalidObjectException

/** An element value after parsing: its text without surrounding white space. */
class Parsed(val value: String) {
    companion object {
        /** Blank text carries no value and is refused. */
        @JvmStatic
        @Throws(InvalidObjectException::class)
        fun parse(raw: Raw): Parsed {
            val value = raw.text.trim()
            if (value.isEmpty()) throw InvalidObjectException("blank element text")
            return Parsed(value)
        }
    }
}
