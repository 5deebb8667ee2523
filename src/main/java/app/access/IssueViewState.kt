package app.access

import app.library3.MyLibraryItem
import app.orders.IssueOrderInfo
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import java.util.Date

/**
 * What the issue screen shows for the selected title and issue date: the publication and its
 * supplements, the read button (its action and label), purchase and subscription offers, the
 * download state and the service choice. IssuePresenter replaces it with copies.
 */
data class IssueViewState(
    val newspaper: CatalogItem? = null,
    val subItems: List<*>? = null,
    val title: String? = null,
    val mastheadImage: String? = null,
    val issueName: String? = null,
    val issueDate: Date? = null,
    val torteNex: List<IssueDateInfo>? = null,
    val resetScroll: Boolean = false,
    val libraryItem: MyLibraryItem? = null,
    val isFavorite: Boolean = false,
    val favoriteEnabled: Boolean = false,
    val isMagazine: Boolean = false,
    val radioSupported: Boolean = false,
    val supplementsVisible: Boolean = false,
    val serviceRestricted: Boolean = false,
    val isLoading: Boolean = false,
    val readAction: ReadAccessType = ReadAccessType.Read,
    val readLabel: String = "",
    val readButtonVisible: Boolean = false,
    val downloadProgress: NewspaperDownloadProgress.DownloadState? = null,
    val downloadOptionChecked: Boolean = false,
    val issueDetails: IssueOrderInfo? = null,
    val hasProduct: Boolean = false,
    val purchaseOptionsVisible: Boolean = false,
    val subscriptionsVisible: Boolean = false,
    val subscriptionOffer: Any? = null,
    val trialAvailable: Boolean = false,
    val trialDays: Int = 0,
    val serviceSelector: ServiceSelector? = null,
)
