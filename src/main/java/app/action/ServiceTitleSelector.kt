package app.action

import app.reader.toolbar.DiggitListener

/**
 * Maps an event to its service's title (display name) for configStream.
 */
object ServiceTitleSelector : (DiggitListener) -> Any {
    override fun invoke(event: DiggitListener): Any {
        return event.service.resolveDisplayName()
    }
}
