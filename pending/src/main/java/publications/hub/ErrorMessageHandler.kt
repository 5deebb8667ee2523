/*
 * Shows each non-null status message in an error dialog after posting null back to statusMessage;
 * with no activity the value is still cleared but nothing is shown.
 */
package publications.hub

import app.di2.AppComponent2
import com.evsanor.globe2go.android.R

internal class ErrorMessageHandler(private val fragment: LoadingFragment) :
	Function1<String?, Unit> {
	override fun invoke(message: String?) {
		if (message != null) {
			fragment.viewModel.statusMessage.postValue(null)
			fragment.activity?.let {
				AppComponent2.getInstance().dialogFactory()
					.createDialog(it, fragment.getString(R.string.error_dialog_title), message)
					.show()
			}
		}
	}
}
