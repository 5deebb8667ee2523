package app.request

import xml.XmlNode

/** The outcome of an [XmlRequest]: either the response element or the error that ended it. */
class ApiResponse(
    val request: XmlRequest,
    val result: RequestResult,
) {
    val isSuccess: Boolean
        get() = result is SuccessResult
}

sealed class RequestResult

/** The request was answered; [body] is the `<response>` element. */
class SuccessResult(val body: XmlNode) : RequestResult() {
    val data: XmlNode get() = body
    /** Same as [body]. */
    val node: XmlNode
        get() = body
}

/** The request failed: a connection error, a server error (ResponseException) or a bad answer. */
class ErrorResult(val error: Throwable) : RequestResult() {
    val exception: Throwable get() = error
}
