package app.action

import app.reader.toolbar.DiggitListener

/**
 * Maps an event to its service's service_title for configStream.
 */
object ServiceTitleSelector : (DiggitListener) -> Any {
    override fun invoke(event: DiggitListener): Any {
        return event.service.service_title
    }
}
