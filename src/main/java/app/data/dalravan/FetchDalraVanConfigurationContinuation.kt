/*
 * Fetches the configuration through the service call, using the GetDalravan URL, which is empty
 * when no reachable service exists.
 */
package app.data.dalravan

internal class FetchDalraVanConfigurationContinuation(dataSource: DalraVanConfigurationRemoteDataSource) {

    val dataSource: DalraVanConfigurationRemoteDataSource = dataSource

    suspend fun fetch(): Any? {
        return dataSource.dalraVanServices.getDalraVanConfiguration(dataSource.buildServiceUrl("SponsorshipManager/GetDalravan"))
    }
}
