/*
 * Builds the home feed on each get(): reads the app configuration and navigation controller from
 * their providers, bundles them in FeedArgs, and returns PremiumFeed when the kym flag is on,
 * otherwise BasicFeed.
 */
package app.di6

import app.config2.AppConfiguration
import home.BasicFeed
import home.BasicListing
import home.FeedArgs
import home.PremiumFeed
import inject.InstanceFactory
import java.util.Objects
import modules.AppModule
import navigation.NavigationController
import supply.ValueProvider

class FeedProvider(
    @JvmField val module: AppModule,
    @JvmField val appConfigurationProvider: ValueProvider<AppConfiguration>,
    @JvmField val navigationControllerProvider: ValueProvider<NavigationController>
) : InstanceFactory<Any> {
    override fun get(): Any {
        val appConfiguration = appConfigurationProvider.get()

        val navigationController = navigationControllerProvider.get()

        Objects.requireNonNull(module)

        // The navigation controller must be a BasicListing at runtime; any other type makes this
        // cast throw ClassCastException.
        val dependencies = FeedArgs(appConfiguration, navigationController as BasicListing)

        val appConfig = dependencies.appConfiguration

        return if (appConfig.kym.enabled) PremiumFeed(appConfig, dependencies.navigationController) else BasicFeed(appConfig, dependencies.navigationController)
    }
}
