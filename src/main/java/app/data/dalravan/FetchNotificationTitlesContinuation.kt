/*
 * Fetches notification titles through the service call, using the GetNotificationTitles URL, which
 * is empty when no reachable service exists.
 */
package app.data.dalravan

internal class FetchNotificationTitlesContinuation(dataSource: DalraVanConfigurationRemoteDataSource) {

    val dataSource: DalraVanConfigurationRemoteDataSource = dataSource

    suspend fun fetch(): Any? {
        return dataSource.dalraVanServices.getNotificationTitles(dataSource.buildServiceUrl("SponsorshipManager/GetNotificationTitles"))
    }
}
