package account

/**
 * Receives the actions of a screen's main button, as [CountryListener] values.
 */
interface MainScheduler {
    fun handleAction(action: CountryListener)
}

/** Actions a screen's main button sends to its [MainScheduler]. */
sealed class CountryListener {
    object PrimaryClick : CountryListener()
}
