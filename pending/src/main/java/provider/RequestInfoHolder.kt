package provider

import info.GeneralInfoProvider
import network.RequestHelper

/**
 * generalInfo is a plain constructor parameter, not a property, so it is not kept.
 */
class RequestInfoHolder(
    val requestHelper: RequestHelper,
    generalInfo: GeneralInfoProvider
)
