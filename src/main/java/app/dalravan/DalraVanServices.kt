package app.dalravan

import app.config.DalraVanConfigurationEntity
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The REST API of the co-branding banner: the configuration of the current service, at the
 * service URL DalraVanConfigurationRemoteDataSource builds.
 */
interface DalraVanServices {
    @GET
    suspend fun getDalraVanConfiguration(@Url url: String): DalraVanConfigurationEntity

    /** The titles the co-branded screens and notifications show. */
    @GET
    suspend fun getNotificationTitles(@Url url: String): NotificationTitlesItem
}
