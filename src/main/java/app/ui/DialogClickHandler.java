/*
 * Casts target and extra to the types that the given case expects when a dialog button is clicked.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.logging.ErrorLogger;
import android.content.Context;

/**
 * Type 0 proceeds with an order once; other types open a URL from a popup (target: the context
 * that opens it).
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    
    public final int type;
    public final Object target;
    public final Object extra;
    
    public DialogClickHandler(Object target, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
        case 0:
            OrderHelper loader = (OrderHelper) target;
            MutableRef<Boolean> cancelled = (MutableRef<Boolean>) extra;
            // The flag is set before anything else happens, so a second click, or any other
            // listener checking the same MutableRef, does nothing; LoaderCancelListener follows
            // the same pattern for cancel.
            if (!cancelled.value) {
                cancelled.value = true;
                dialog.dismiss();
                loader.openIssueAsync();
            }
            break;
        default:
            Context context = (Context) target;
            String url = (String) extra;
            // The dialog is closed before the link opens, so it is gone even if no activity can
            // handle the URL.
            dialog.dismiss();
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            break;
        }
    }
}
