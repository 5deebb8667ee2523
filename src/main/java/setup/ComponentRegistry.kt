package setup

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The screens and activities of the app by name, as features register them at start-up
 * (Registration). The navigator (activity.ActivityProvider) opens screens by these names.
 */
class ComponentRegistry {

    /** Makes a screen from its arguments and the objects handed to it. */
    fun interface ScreenFactory {
        fun create(args: Bundle, payload: Map<String, Any?>): Fragment
    }

    private val screens = LinkedHashMap<String, ScreenFactory>()
    private val activities = LinkedHashMap<String, Class<out Activity>>()

    fun registerScreen(name: String, factory: ScreenFactory) {
        screens[name] = factory
    }

    fun registerActivity(name: String, type: Class<out Activity>) {
        activities[name] = type
    }

    fun screen(name: String): ScreenFactory? = screens[name]

    fun activity(name: String): Class<out Activity>? = activities[name]

    fun hasScreen(name: String): Boolean = screens.containsKey(name)
}
