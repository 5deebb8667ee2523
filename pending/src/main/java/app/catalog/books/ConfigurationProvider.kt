/*
 * Each time it is called with a ConfigurationEvent, returns the configuration loaded from the view
 * model's resources manager; the event itself is never read.
 */
package app.catalog.books

import events.ConfigurationEvent

class ConfigurationProvider(private val viewModel: PublicationsHubViewModel) : Function1<ConfigurationEvent, Any?> {
    override fun invoke(it: ConfigurationEvent): Any? {
        return viewModel.resourcesManager.getConfigurationSource().loadConfiguration()
    }
}
