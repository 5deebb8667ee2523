/*
 * Handles a dialog click in one of two ways chosen by kind: 0 dismisses and requests a download
 * with false; any other value selects the clicked option, shows its description and dismisses.
 */
package publications.hub

import android.content.DialogInterface
import wh.BaseFragment2
import bindings.DialogBinding
import pn.DialogCommands

class DialogClickListener(
	private val fragment: BaseFragment2,
	private val kind: Int
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> {
				fragment as LoadingFragment
				dialog.dismiss()
				fragment.viewModel.requestDownload(false)
			}
			else -> {
				// The cast throws if the fragment is not DialogCommands, and smart-casts it for
				// the calls below.
				fragment as DialogCommands
				val state = fragment.state()
				state.options.select(which)
				val binding = fragment.binding() as DialogBinding
				binding.content.optionView.setDescription(fragment.getString(state.descriptionRes()))
				dialog.dismiss()
			}
		}
	}
}
