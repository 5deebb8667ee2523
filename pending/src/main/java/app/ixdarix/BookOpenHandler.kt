/*
 * Reacts to a finished step by asking BookDownloader to open the stored book; the handed-over
 * callback ignores its BookLicensePair and starts the router's intent for a result with request
 * code 10001.
 */
package app.ixdarix

import android.app.Activity
import app.di2.AppComponent2
import app.mylibrary.MyLibraryBookItem
import app.state.ResultState
import com.evsanor.pressreader.android.core.RouterFragment
import io.reactivex.disposables.CompositeDisposable

class BookOpenHandler(
    private val item: MyLibraryBookItem,
    private val controller: BookDownloader,
    private val activity: Activity,
    private val routerFragment: RouterFragment,
    private val disposables: CompositeDisposable,
) : (ResultState<*>) -> Unit {

    override fun invoke(result: ResultState<*>) {
        // Only a read-only item with a result other than Skipped asks for renewal; a Skipped
        // result gives false for any item.
        val renewSample = result !is ResultState.Skipped && item.isReadOnly
        controller.openBook(
            item.book,
            renewSample,
            activity,
            routerFragment,
            { _: BookDownloader.BookLicensePair ->
                val router = AppComponent2.getInstance().getRouter()
                val book = item.book
                val intent = router.createIntent()
                activity.startActivityForResult(intent, 10001)
            },
            disposables,
        )
    }
}
