/*
 * One class serves two products, chosen by which constructor built it: type 0 builds a
 * DalraVanOfflineRepository and type 1 builds a Regwall. Each form holds two providers plus a
 * third value in module. get casts what they return to the types its branch expects, so a provider
 * of another type makes get throw ClassCastException. Every call builds a new object.
 */
package app.di2

import app.config2.AppConfiguration
import app.config2.UserSettings
import app.data.dalravan.DalraVanConfigurationRemoteDataSource
import app.mirovik.MirovikController
import dalravan.DalraVanOfflineRepository
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.oem.Regwall

class ConfigDependentProvider : dagger.internal.Provider<Any> {
    val type: Int
    val module: Any
    val firstProvider: javax.inject.Provider<*>
    val secondProvider: javax.inject.Provider<*>

    /**
     * type 1: the providers give AppConfiguration and then UserSettings. module must be a provider
     * of ServiceManager, because get casts it to one and reads it.
     */
    constructor(firstProvider: javax.inject.Provider<*>, secondProvider: javax.inject.Provider<*>, module: javax.inject.Provider<*>) {
        this.type = 1
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        this.module = module
    }

    /**
     * type 0: the providers give DalraVanConfigurationRemoteDataSource, then MirovikController.
     * module is not read by get.
     */
    constructor(module: RefreshListener, firstProvider: javax.inject.Provider<*>, secondProvider: javax.inject.Provider<*>) {
        this.type = 0
        this.module = module
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
    }

    override fun get(): Any {
        when (type) {
            0 -> {
                val dalraVanConfigurationRemoteDataSource = firstProvider.get() as DalraVanConfigurationRemoteDataSource
                val hotspotController = secondProvider.get() as MirovikController
                // The repository takes the controller first, which is the reverse of the order in
                // which the providers are read.
                return DalraVanOfflineRepository(hotspotController, dalraVanConfigurationRemoteDataSource)
            }
            else -> {
                val appConfiguration = firstProvider.get() as AppConfiguration
                val userSettings = secondProvider.get() as UserSettings
                val serviceManager = (module as javax.inject.Provider<*>).get() as ServiceManager
                return Regwall(appConfiguration, userSettings, serviceManager)
            }
        }
    }
}
