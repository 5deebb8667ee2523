/*
 * Logs an analytics event when a view is clicked, for any nonzero kind. The target is cast to a
 * View and the source to an ActionSheet, and the event is logged with the view's context and the
 * sheet's text.
 */
package app.reading.ui

import android.view.View
import app.action.ActionSheet
import app.analytics.Analytics2
import app.di2.AppComponent2
import app.api.MyNewspapersRepository

class ActionClickListener(private val target: Any, private val source: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as ArticlePageFragment
                MyNewspapersRepository()
                AppComponent2.getInstance().coreDProvider
                throw NullPointerException()
            }
            else->{
                // These casts throw ClassCastException if the constructor arguments do not have
                // these types.
                val view = target as View
                val actionSheet = source as ActionSheet
                Analytics2.logEvent(view.context, actionSheet.text)
            }
        }

    }

}
