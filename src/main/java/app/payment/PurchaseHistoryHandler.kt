/*
 * Submits purchase history to the server as XML and returns whatever the repository's submit call
 * returns.
 */
package app.payment

import com.android.billingclient.api.PurchaseHistoryRecord
import provider.PurchaseRecordToXml

class PurchaseHistoryHandler(private val viewModel: PurchaseViewModel) : (List<PurchaseHistoryRecord>) -> Any {
    override fun invoke(list: List<PurchaseHistoryRecord>): Any {
        return viewModel.purchaseRepository.submitPurchasesXml(
            viewModel.getArgs().service,
            list.filter { record -> record.products.isNotEmpty() }
                .joinToString("", transform = PurchaseRecordToXml::toXml)
        )
    }
}
