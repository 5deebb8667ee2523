/*
 * Binds each Subscription2 to an inflated subscription_item row. Each row shows the title and
 * forwards taps on its unsubscribe view to the listener, together with that row's subscription.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Subscription2
import com.evsanor.globe2go.android.R

/**
 * The rows of the auto-delivery subscriptions screen: each title with its unsubscribe button, which
 * the [listener] hears.
 */
class SubscriptionAdapter : RecyclerView.Adapter<SubscriptionAdapter.Holder>() {

    interface Listener {
        fun onUnsubscribeClick(subscription: Subscription2)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.subscription_title)
        val unsubscribe: View = view.findViewById(R.id.subscription_unsubscribe)
    }

    var listener: Listener? = null

    private var items: List<Subscription2> = emptyList()

    fun setItems(items: List<Subscription2>) {
        // A copy, so later changes to the caller's list do not alter the rows until setItems is
        // called again.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.subscription_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val subscription = items[position]
        holder.title.text = subscription.title
        // The listener is read at tap time: one set after binding still hears the tap, and while
        // it is null taps do nothing.
        holder.unsubscribe.setOnClickListener { listener?.onUnsubscribeClick(subscription) }
    }
}
