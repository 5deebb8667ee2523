package app.translation

import io.reactivex.functions.Consumer

/**
 * Hotspot (Mirovik) connection changes decide whether auto translation is offered, so each
 * change refreshes the controller's state.
 */
class CatalogViewModel(private val controller: AutoTranslationStateController) : Consumer<Any?> {
    override fun accept(state: Any?) {
        controller.observeServiceAndRefresh()
    }
}
