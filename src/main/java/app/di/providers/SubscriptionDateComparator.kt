/*
 * Orders two subscriptions by their date fields, returning negative, zero or positive as compareTo
 * does.
 */
package app.di.providers

import app.model.Subscription2 as Subscription

internal object SubscriptionDateComparator : Function2<Subscription, Subscription, Int> {
    override fun invoke(p1: Subscription, p2: Subscription): Int {
        return p1.date.compareTo(p2.date)
    }
}
