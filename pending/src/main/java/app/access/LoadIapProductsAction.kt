/*
 * Queries the billing service with the status's SKUs and trims its products to the ids that come
 * out through ProductMapper.INSTANCE, using FilterVerifiedProductsAction.
 */
package app.access

import ai.ProductMapper
import com.evsanor.pressreader.android.ui.IssuePresenter
import sg.IssueAccessStatus
import up.u

class LoadIapProductsAction(private val screen: IssuePresenter) : (IssueAccessStatus) -> u<IssueAccessStatus?> {
    override operator fun invoke(status: IssueAccessStatus): u<IssueAccessStatus?> {
        // With no SKUs, no query is made and the status goes to u.r untouched.
        return if (!status.skus().isEmpty()) screen.billingService
                .queryProducts(status.skus())
                .s(ProductMapper.INSTANCE)
                .s(FilterVerifiedProductsAction(status))
        else u.r(status)
    }
}
