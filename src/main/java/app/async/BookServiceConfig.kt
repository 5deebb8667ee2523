package app.async

import app.config2.GeneralInfo
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import io.reactivex.Single

/**
 * Carries the service manager and general info that license requests read: the licence
 * remote data source of the books repository.
 */
class BookServiceConfig(val serviceManager: ServiceManager, val generalInfo: GeneralInfo) {

    /**
     * This device's licence of a book's content, from the book service; a refusal for the
     * download limit comes as BookDownloadingLimitException.
     */
    fun getLicense(contentId: String): Single<License> =
        Single.fromCallable { BookUrlProvider(serviceManager).serviceUrl }
            .flatMap(LicenseRequestFunction(this, contentId))
            .map(ParseLicenseFunction(this))
            .onErrorResumeNext { error: Throwable -> MapDownloadLimitError(error).map { it as License } }
}
