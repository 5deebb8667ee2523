/*
 * Acts on a connectivity check: when connected it loads interests, otherwise it posts the
 * network-error string to queryMutable.
 */
package app.catalog.books

import app.di2.AppComponent
import com.evsanor.globe2go.android.R

class NetworkCheckHandler(
    private val viewModel: SearchViewModel
) : Function1<Boolean, kotlin.Unit> {
    override fun invoke(connected: Boolean) {
        if (connected) {
            viewModel.loadInterests()
        } else {
            // postValue may be called from a background thread; LiveData applies the value on the
            // main thread later.
            viewModel.queryMutable.postValue(
                AppComponent.instance().appContext
                    .getString(R.string.error_network_error)
            )
        }
    }
}
