package app.analytics4

import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import xp.Consumer

// Adapts a Kotlin function to Consumer; type 2 is routed through the web viewer layout
class Function1Consumer2(
    val function: Function1<Any?, Any?>,
    val consumerType: Int
) : Consumer<Any?> {
    /**
     * Types other than 2, including unlisted values, all call the function directly with the same
     * argument.
     */
    override fun accept(t: Any?) {
        when (consumerType) {
            0 -> function.invoke(t)
            1 -> function.invoke(t)
            2 -> KyMWebViewerLayout.invokeReadFromCacheConsumer(function, t)
            3 -> function.invoke(t)
            4 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }
}
