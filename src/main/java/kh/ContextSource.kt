package kh

import android.content.Context
import androidx.lifecycle.ViewModel

/**
 * View model that hands the application context to screens that need resources or system
 * services but must not hold an activity.
 */
class ContextSource(context: Context) : ViewModel() {
    val context: Context = context.applicationContext ?: context
}
