/*
 * Routes a view click to one of three actions chosen by kind. With 0, it sends the CommentVM to
 * the Handler as a message with what 100003. With 1, it passes the link text to trackSearch and
 * then submits it as the search query. With any other kind, it sends ItemSelected with the string
 * id to the interests view model. Target and value must have the types the kind expects, or the
 * casts throw.
 */
package app.homefeed

import android.os.Handler
import android.view.View
import em.CommentVM
import activity.ActivityProvider
import `in`.LicenseUrlListener
import app.api.SearchSuggestions
import app.di2.AppComponent2
import yn.InterestEvents
import yn.InterestsFragment

class ClickActionListener<T, Y>(val target : T, val value : Y, val kind : Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val caster =  (target as Handler) to (value as CommentVM)

                val (handler, vm) = caster

                handler.sendMessage(handler.obtainMessage(100003, vm))
            }
            1 -> {
                val caster = (target as LicenseUrlListener) to (value as SearchSuggestions.LinkItem)

                val (fragment, link) = caster
                AppComponent2.get().analytics.trackSearch(ActivityProvider.from(fragment.owner.searchMode()), "suggestion", link.text)

                fragment.owner.searchView.setQuery(link.text, true)
            }
            else -> {
                val caster =  (target as InterestsFragment) to ((value as String))

                val (fragment, id) = caster

                fragment.viewModel().onEvent(InterestEvents.ItemSelected(id))
            }
        }
    }
}
