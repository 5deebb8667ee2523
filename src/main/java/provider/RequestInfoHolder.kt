/*
 * Holds the RequestHelper passed to it as a read-only property.
 */
package provider

import ii.GeneralInfoProvider
import ki.RequestHelper

class RequestInfoHolder(
    val requestHelper: RequestHelper,
    generalInfo: GeneralInfoProvider
)
