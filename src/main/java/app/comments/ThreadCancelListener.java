/*
 * When the progress dialog is cancelled, clears the thread view's progressDialog reference so the
 * view no longer holds that cancelled dialog.
 */
package app.comments;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

public final class ThreadCancelListener implements DialogInterface.OnCancelListener {

    public final BaseCommentsThreadView threadView;

    public ThreadCancelListener(BaseCommentsThreadView threadView) {
        this.threadView = threadView;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        threadView.progressDialog = null;
    }

}
