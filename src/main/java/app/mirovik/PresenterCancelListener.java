/*
 * Turns a dialog cancel event into a call to the controller's cancel(); the dialog argument is not
 * used.
 */
package app.mirovik;

import android.content.DialogInterface;

public final class PresenterCancelListener implements DialogInterface.OnCancelListener {

    public final MirovikController presenter;

    public PresenterCancelListener(MirovikController presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.cancel();
    }
}
