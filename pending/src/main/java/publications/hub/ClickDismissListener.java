/*
 * Dialog button listener that dismisses the dialog for any button index. It reads
 * PublicationsHubFragment.companion and holds no state, so its INSTANCE is shared.
 */
package publications.hub;

import android.content.DialogInterface;

public final class ClickDismissListener implements DialogInterface.OnClickListener {
    public static final ClickDismissListener INSTANCE = new ClickDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PublicationsHubFragment.Companion companion = PublicationsHubFragment.companion;
        dialogInterface.dismiss();
    }
}
