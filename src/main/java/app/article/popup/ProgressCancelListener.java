/*
 * Cancelling the progress dialog clears the presenter's progressDialog field, so the presenter no
 * longer holds a reference to a dialog that has gone.
 */
package app.article.popup;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final ArticlePopupPresenter host;

    public ProgressCancelListener(ArticlePopupPresenter articlePopupPresenter) {
        this.host = articlePopupPresenter;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.host.progressDialog = null;
    }
}
