/*
 * Copies each parsed element's text into the request's value field, replacing any earlier value,
 * including with empty text.
 */
package app.api;

import android.sax.EndTextElementListener;

public final class KeyTextListener implements EndTextElementListener {

    public final ApiRequest request;

    public KeyTextListener(ApiRequest request) {
        this.request = request;
    }

    @Override
    public final void end(String text) {
        request.value = text;
    }
}
