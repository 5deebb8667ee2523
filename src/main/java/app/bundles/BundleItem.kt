package app.bundles

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * One row of the bundle payment options list; [data] is what the row offers for sale.
 */
sealed class BundleItem<T>(val data: T) {

    /** Bundles that include the latest issues, cheapest first, with the newspapers they cover. */
    class LatestIssues(val bundles: List<Bundle>, val newspapers: List<HubItem.Newspaper>) :
        BundleItem<List<Bundle>>(bundles)

    /** A single issue sold as a store product of the issue response. */
    class SingleIssueProduct(val product: IapProduct, val response: GetIssuesResponse?, val showAsLatest: Boolean) :
        BundleItem<IapProduct>(product)

    /** A single issue sold through an issue bundle. */
    class SingleIssue(val info: NewspaperBundleInfo, val bundle: Bundle, val showAsLatest: Boolean) :
        BundleItem<Bundle>(bundle)

    /** The bundles selling one newspaper, cheapest first, each with that newspaper's info. */
    class SingleNewspaper(
        val bundles: List<Pair<Bundle, NewspaperBundleInfo>>,
        val newspapers: List<HubItem.Newspaper>
    ) : BundleItem<List<Pair<Bundle, NewspaperBundleInfo>>>(bundles)

    /** Bundles covering the same set of newspapers, cheapest first. */
    class AllCidsBundle(val bundles: List<Bundle>, val newspapers: List<HubItem.Newspaper>) :
        BundleItem<List<Bundle>>(bundles)

    class Separator : BundleItem<Unit>(Unit)

    class Footer : BundleItem<Unit>(Unit)
}
