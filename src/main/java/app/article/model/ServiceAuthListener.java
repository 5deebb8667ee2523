package app.article.model;

import android.sax.EndTextElementListener;

import app.api.ServiceInfoResult;

/**
 * Reads the "authorizedRequire" element of a get-service-info response. kind 1 (the only one
 * used) sets ServiceInfoResult.authorized: "true" or "1" (any case) is true, anything else false.
 */
public final class ServiceAuthListener implements EndTextElementListener {
    public final Object target;
    public final int kind;

    public ServiceAuthListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void end(String text) {
        String value = text == null ? "" : text.trim();
        ((ServiceInfoResult) target).authorized = "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
