/*
 * Forwards a tap on a country row to the owning adapter's listener, reading the listener and
 * filter at click time; with no listener set, the tap does nothing.
 */
package app.localstore.ui

import android.view.View
import app.catalog2.Country

class CountryClickListener(val owner: CountryAdapter, val country: Country) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.listener?.onCountryClick(country, owner.filter)
    }

}
