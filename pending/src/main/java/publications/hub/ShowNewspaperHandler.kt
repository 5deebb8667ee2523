/*
 * On any non-null showDownloadError value, posts null back and, only under free access, opens the
 * newspaper for currentCid with trial allowed and channel filtering; the Boolean itself is
 * ignored.
 */
package publications.hub

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

internal class ShowNewspaperHandler(private val fragment: LoadingFragment) :
	Function1<Boolean?, Unit> {
	override fun invoke(message: Boolean?) {
		if (message != null) {
			fragment.viewModel.showDownloadError.postValue(null)
			if (fragment.viewModel.isFreeAccess()) {
				fragment.showNewspaper(NewspaperInfo().apply {
					cid = fragment.viewModel.currentCid
				}, false, allowTrial = true, filterByChannelId = true)
			}
		}
	}
}
