package app.orders

import app.account3.AccountService
import app.api.TrialEligibilityService
import app.config2.AppConfiguration
import app.factory.PurchaseRequestFactory
import provider.PurchaseRequestHolder

/**
 * The order side of the payment screens: what a purchase needs (the request helper and the
 * purchase request factory), the trial eligibility check, the account and the app configuration.
 * The payment delegate takes it as its order cache / data source.
 */
class OrderRepository(
    @JvmField val purchaseRequestHolder: PurchaseRequestHolder,
    @JvmField val purchaseRequestFactory: PurchaseRequestFactory,
    @JvmField val trialEligibilityService: TrialEligibilityService,
    @JvmField val accountService: AccountService,
    @JvmField val appConfiguration: AppConfiguration
)
