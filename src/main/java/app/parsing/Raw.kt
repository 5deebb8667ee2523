package app.parsing

import java.io.InvalidObjectException

/** The raw text of an XML element, before parsing. */
class Raw(val text: String) {
    companion object {
        /** Null text is not an element value and is refused. */
        @JvmStatic
        @Throws(InvalidObjectException::class)
        fun read(text: String?): Raw = Raw(text ?: throw InvalidObjectException("no element text"))
    }
}
