/*
 * Builds the home listing on each get(), choosing the class from the app configuration's kym flag.
 * All six providers are queried before the branch, so every dependency is fetched even though the
 * basic branch never uses the newspaper provider. The values are gathered in ListingDependencies,
 * together with a ListingConfig built from the configuration and the client config repository, and
 * are then read back out of that holder.
 */
package app.di6

import android.content.Context
import clientconfig.ClientConfigRepository
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import app.config2.AppConfiguration
import home.BasicListing
import home.ListingConfig
import home.ListingDependencies
import home.PremiumListing
import inject.InstanceFactory
import java.util.Objects
import modules.AppModule
import newspapers.NewspaperProvider
import app.ui2.ServiceManagerProvider
import supply.ValueProvider

class ListingProvider(
    @JvmField val module: AppModule,
    @JvmField val contextProvider: ValueProvider<Context>,
    @JvmField val appConfigurationProvider: ValueProvider<AppConfiguration>,
    @JvmField val serviceManagerProvider: ValueProvider<ServiceManager>,
    @JvmField val newspaperProviderProvider: ValueProvider<NewspaperProvider>,
    @JvmField val serviceReachabilityProvider: ValueProvider<ServiceReachability>,
    @JvmField val clientConfigRepositoryProvider: ValueProvider<ClientConfigRepository>
) : InstanceFactory<Any> {
    override fun get(): Any {
        val context = contextProvider.get()

        val appConfiguration = appConfigurationProvider.get()

        val serviceManager = serviceManagerProvider.get()

        val newspaperProvider = newspaperProviderProvider.get()

        val serviceReachability = serviceReachabilityProvider.get()

        val clientConfigRepository = clientConfigRepositoryProvider.get()

        Objects.requireNonNull(module)

        val dependencies = ListingDependencies(
            context,
            appConfiguration,
            serviceManager,
            newspaperProvider,
            serviceReachability,
            ListingConfig(appConfiguration, clientConfigRepository)
        )

        // Despite its name, listingConfig holds the AppConfiguration; the ListingConfig instance
        // is dependencies.listingConfig, passed last below.
        val listingConfig = dependencies.appConfiguration

        // PremiumListing also gets the newspaper provider and a ServiceManagerProvider wrapping
        // the same serviceManager it receives directly; BasicListing takes only the five shared
        // values. Both branches share one ListingConfig instance.
        return if (listingConfig.kym.enabled) PremiumListing(
            dependencies.context,
            listingConfig,
            ServiceManagerProvider(dependencies.serviceManager),
            dependencies.newspaperProvider,
            dependencies.serviceManager,
            dependencies.serviceReachability,
            dependencies.listingConfig
        ) else BasicListing(
            dependencies.context,
            listingConfig,
            dependencies.serviceManager,
            dependencies.serviceReachability,
            dependencies.listingConfig
        )
    }
}
