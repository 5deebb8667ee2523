package app.network

/**
 * Holds the view-model graph of the settings screens (app.di2.AppComponentImpl), which
 * app.di6.AppComponentImpl builds at the start; null until then.
 */
object RetrofitFactory {
    @JvmField
    var component: Any? = null
}
