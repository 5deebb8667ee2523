/*
 * Function adapter that sets each received state on the download progress view, always passing -1
 * as the second argument.
 */
package app.layout

import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import kotlin.jvm.functions.Function1

class DownloadProgressStateSetter(private val progress: NewspaperDownloadProgress) : Function1<NewspaperDownloadProgress.State, Unit> {

    override fun invoke(state: NewspaperDownloadProgress.State) {
        progress.setState(state, -1)
    }

}
