/*
 * Runs when the active flag arrives. If the flag is true, it asks the media connection to
 * initialise the radio provider with the given arguments bundle, shows the playing state and marks
 * the view model as playing. A false flag does nothing.
 */
package playback

import android.os.Bundle
import model.IssueReference

class RadioInitLambda(
    private val viewModel: PlaybackViewModel,
    private val args: Bundle
) : (Boolean) -> Unit {
    override fun invoke(isActive: Boolean) {
        if (isActive) {
            val issueCid = args.getString("issue_cid")
            val issueDate = args.getString("issue_date")
            val service = viewModel.serviceManager.findService(args.getString("issue_service_name"))
            if (service != null) {
                IssueReference(String.format("%s%s", issueCid, issueDate), service)
            }
            viewModel.mediaConnection.sendCommand("COMMAND_INIT_RADIO_PROVIDER", args)
            viewModel.setViewState(PlayerEvent.PlaybackState(true))
            viewModel.isPlaying = true
        }
    }
}
