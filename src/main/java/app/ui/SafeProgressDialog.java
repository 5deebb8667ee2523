/*
 * A ProgressDialog whose dismiss logs any exception from the base dismiss instead of throwing it,
 * so callers need no guard.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;

import app.logging.ErrorLogger;

public final class SafeProgressDialog extends ProgressDialog {
    
    public SafeProgressDialog(Context context) {
        super(context);
        
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            ErrorLogger.INSTANCE.log(e);
        }
    }
}
