/*
 * Shows countries as rows with a name, a count formatted for the locale and a flag image, and
 * forwards a row tap to an optional listener together with the adapter's filter. Each bind
 * attaches a CountryClickListener that holds this adapter and the bound country, so the listener
 * and filter are read from the adapter only when the tap happens.
 */
package app.localstore.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.Country
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import flags.CountryFlagSource
import imaging.FlagImageModel
import java.text.NumberFormat

class CountryAdapter(val countries: List<Country>, val filter: NewspaperFilter) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    var listener: OnCountryClickListener? = null

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries[position]
        holder.name.text = country.name
        // NumberFormat.getInstance uses the default locale, so 12345 may appear as 12,345 or as 12
        // 345.
        holder.count.text = NumberFormat.getInstance().format(country.count)

        // The flag model pairs the URL from CountryFlagSource with the ISO code. Loading into the
        // view replaces any earlier Glide request on a recycled holder.
        Glide.with(holder.flag).load(FlagImageModel(CountryFlagSource().getFlagUrl(country),
                country.isoCode))
                .into(holder.flag)

        // A new listener is set on every bind, so the tap stays tied to the country now shown in
        // this row.
        holder.itemView.setOnClickListener(CountryClickListener(this, country))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.local_store_country_item, parent, false)
        return CountryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val name: TextView = view.findViewById(R.id.title)
        val count: TextView = view.findViewById(R.id.count)
        val flag: ImageView = view.findViewById(R.id.flag)
    }

    interface OnCountryClickListener {
        fun onCountryClick(country: Country, source: NewspaperFilter)
    }
}
