/*
 * A ProgressDialog built from a theme wrapper whose dismiss logs and swallows any exception, as
 * SafeProgressDialog does for a plain context.
 */
package app.ui;

import android.app.ProgressDialog;
import android.view.ContextThemeWrapper;

import app.logging.ErrorLogger;

public final class ThemedProgressDialog extends ProgressDialog {
    
    public ThemedProgressDialog(ContextThemeWrapper themeWrapper) {
        super(themeWrapper);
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
