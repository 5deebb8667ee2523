/*
 * Function adapter that copies each received Boolean onto the button's enabled state.
 */
package app.layout

import com.google.android.material.button.MaterialButton
import kotlin.jvm.functions.Function1

class ButtonEnabledSetter(private val button: MaterialButton) : Function1<Boolean, Unit> {

    override fun invoke(enabled: Boolean) {
        button.isEnabled = enabled
    }

}
