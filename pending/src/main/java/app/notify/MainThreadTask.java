/*
 * Runnable with two jobs, picked by kind. Kind 0 casts the target to a Context and shows text as a
 * short Toast, passing any failure to gw.a_2.a. Any other kind casts the target to a
 * PopupWebDialog and evaluates text as JavaScript in its WebView, discarding the result. Both
 * Toast and WebView calls belong on the main thread, so run() should execute there.
 */
package app.notify;

import android.content.Context;
import android.widget.Toast;

import app.popups.PopupWebDialog;

public final class MainThreadTask implements Runnable {

    public final Object target;
    public final int kind;
    public final String text;

    public MainThreadTask(Object target, String text, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        if (kind == 0) {
            Context content = (Context) target;
            String message = text;
            try {
                Toast.makeText(content, message, 0).show();
            } catch (Throwable t) {
                gw.a_2.a(t);
            }
        } else {
            PopupWebDialog dialog = (PopupWebDialog) target;
            String js = text;
            dialog.webView.evaluateJavascript(js, null);
        }
    }
}
