package app.translation

import io.reactivex.functions.Consumer

/**
 * Going offline or back online changes whether auto translation can run, so every reachability
 * change refreshes the controller's state.
 */
class PagePrintingListener(private val controller: AutoTranslationStateController) : Consumer<Boolean> {
    override fun accept(reachable: Boolean) {
        controller.observeServiceAndRefresh()
    }
}
