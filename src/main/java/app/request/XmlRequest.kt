package app.request

/**
 * An XML API command as a value: where it goes, the command and its parameters (the XML that goes
 * inside the request's params). Equal requests may share a cached answer.
 */
data class XmlRequest(
    val endpoint: Endpoint?,
    val command: String,
    val body: String = "",
)
