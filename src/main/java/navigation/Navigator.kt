package navigation

import android.app.Activity
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Tells analytics which catalog list the reader is looking at: a list is reported by its filter's
 * key (or title), with where it was reached from when known.
 */
object Navigator {

    @JvmStatic
    fun navigate(activity: Activity, filter: NewspaperFilter, source: String?) {
        val name = filter.key.ifEmpty { filter.title.orEmpty() }
        AppComponent2.get().analytics.trackScreenView(
            listOfNotNull("catalog", name.takeIf { it.isNotEmpty() }, source).joinToString("/")
        )
    }
}
