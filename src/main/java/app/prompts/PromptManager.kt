package app.prompts

import android.app.Activity
import java.util.ArrayDeque

/**
 * Prompts wait here until a screen can show them (rating requests, what's-new notes and the like
 * queued by other parts of the app). A screen calls show when it is ready; one prompt is shown per
 * call so they do not pile up.
 */
object PromptManager {

    private val pending = ArrayDeque<(Activity) -> Unit>()

    @JvmStatic
    fun enqueue(prompt: (Activity) -> Unit) {
        synchronized(this) { pending.add(prompt) }
    }

    /**
     * Shows prompt, or the oldest waiting one when prompt is null. onShown runs after a prompt
     * was shown; with nothing to show, nothing runs.
     */
    @JvmStatic
    fun show(activity: Activity, prompt: ((Activity) -> Unit)?, onShown: (() -> Unit)?) {
        if (activity.isFinishing) return
        val next = prompt ?: synchronized(this) { pending.poll() } ?: return
        next(activity)
        onShown?.invoke()
    }
}
