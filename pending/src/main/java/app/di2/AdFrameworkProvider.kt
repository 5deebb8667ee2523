/*
 * Supplies the ad framework that the configuration selects. Each get call reads the
 * AppConfiguration from its provider and passes it to selectAdFramework. That returns the AdMob
 * framework when ads.useAdMob is true, and the Ad Manager one otherwise.
 */
package app.di2

import ads.AdvertisementFramework
import app.config2.AppConfiguration
import java.util.Objects

class AdFrameworkProvider(val adFrameworks: AdFrameworks, val appConfigProvider: tq.a_2<AppConfiguration>) : hp.d_2<Any> {

    override fun get(): Any {
        return selectAdFramework(adFrameworks, appConfigProvider.get())
    }

    companion object {
        @JvmStatic
        fun selectAdFramework(adFrameworks: AdFrameworks, appConfiguration: AppConfiguration): AdvertisementFramework {
            val framework: AdvertisementFramework
            if (appConfiguration.ads.useAdMob) {
                framework = adFrameworks.adMobAdvertisementFramework
            } else {
                framework = adFrameworks.adManagerAdvertisementFramework
            }
            // A null framework throws NullPointerException here, so get never returns null.
            Objects.requireNonNull(framework, "Cannot return null from a non-@Nullable @Provides method")
            return framework
        }
    }

}
