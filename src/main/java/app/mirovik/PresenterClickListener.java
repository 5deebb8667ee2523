/*
 * Calls the controller's cancel() for any button click, whatever which holds; the dialog argument
 * is not used.
 */
package app.mirovik;

import android.content.DialogInterface;

public final class PresenterClickListener implements DialogInterface.OnClickListener {

    public final MirovikController presenter;

    public PresenterClickListener(MirovikController presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        presenter.cancel();
    }
}
