/*
 * End-of-text listener: kind 0 stores the raw text, and other kinds parse it as a GMT timestamp
 * and store the epoch milliseconds in the MutableRef.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.logging.ErrorLogger;

public final class DateTextListener implements EndTextElementListener {
    public final int kind;
    public final MutableRef target;

    public DateTextListener(MutableRef mutableRef, int i) {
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
                    // A formatter is built on each call, so no SimpleDateFormat instance is
                    // shared; the text is read as GMT wall-clock time.
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    mutableRef.value = simpleDateFormat.parse(str).getTime();
                    return;
                } catch (ParseException e) {
                    ErrorLogger logSink = ErrorLogger.INSTANCE;
                    logSink.tag("Auth Services");
                    logSink.log(e);
                    return;
                }
        }
    }
}
