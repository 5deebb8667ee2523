package events

import app.library3.MyLibraryItem

/**
 * Something happened to a library issue in a reader, posted on the EventBus.
 */
class IssueEvent(val issue: MyLibraryItem?, val type: Type) {
    enum class Type {
        IS_OPENED
    }
}
