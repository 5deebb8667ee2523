package usecases

import app.config.DalraVanConfigurationEntity
import app.data.dalravan.DalraVanConfigurationRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads the co-branding banner configuration of the current service. The flow emits one result:
 * the configuration, or the failure of the request.
 */
class GetCoBrandingUseCases(private val dataSource: DalraVanConfigurationRemoteDataSource) {

    operator fun invoke(): Flow<Result<DalraVanConfigurationEntity>> = flow {
        emit(runCatching {
            dataSource.dalraVanServices.getDalraVanConfiguration(
                dataSource.buildServiceUrl("SponsorshipManager/GetDalravan")
            )
        })
    }
}
