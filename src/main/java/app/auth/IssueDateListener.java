/*
 * End-of-text listener: kind 0 stores the raw text, and other kinds parse it with the shared issue
 * date format and set it as the date of the IssueDateInfo held in the ref.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;

import app.util.DateFormats;
import app.logging.ErrorLogger;

public final class IssueDateListener implements EndTextElementListener {
    public final int kind;
    public final MutableRef target;

    public IssueDateListener(MutableRef mutableRef, int i) {
        this.kind = i;
        this.target = mutableRef;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        int i = this.kind;
        MutableRef mutableRef = this.target;
        switch (i) {
            case 0:
                mutableRef.value = str;
                return;
            default:
                try {
                    ((IssueDateInfo) mutableRef.value).date = DateFormats.getIssueDateFormat().parse(str);
                    return;
                } catch (ParseException e) {
                    ErrorLogger.log(e);
                    return;
                }
        }
    }
}
