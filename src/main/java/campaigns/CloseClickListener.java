package campaigns;

import android.content.DialogInterface;

/**
 * Close button of the campaign screen's dialogs (kind 0): the dialog and the screen close.
 */
public final class CloseClickListener implements DialogInterface.OnClickListener {
    public final PlaybackFragment fragment;
    public final int kind;

    public CloseClickListener(PlaybackFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.close();
    }
}
