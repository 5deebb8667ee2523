/*
 * Holds the RequestHelper passed to it as a read-only property.
 */
package provider

import ki.RequestHelper

class PurchaseRequestHolder(
    val requestHelper: RequestHelper
)
