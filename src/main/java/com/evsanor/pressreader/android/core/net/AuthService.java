package com.evsanor.pressreader.android.core.net;

import app.services.ServiceUrls;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.ApiRequest;
import app.ui.MutableRef;

/**
 * Access tokens of the services. A token is asked for with the XML command "get-auth-ticket",
 * which answers {@code <ticket>} and {@code <expires-in>} (seconds); it is kept per service until
 * shortly before it expires or until {@link #invalidate} drops it. REST requests and the web
 * views send it; XML requests carry it in their session element.
 */
public final class AuthService {

    /** The token could not be had: no service, no network, or the server refused. */
    public static class TokenRetrievalException extends Exception {
        public TokenRetrievalException(String message) {
            super(message);
        }

        public TokenRetrievalException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final class Token {
        final String value;
        final long expiresAt;

        Token(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean isValid() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    /** Tokens are renewed this long before they expire. */
    private static final long EXPIRY_MARGIN_MS = 60_000;
    private static final long DEFAULT_LIFETIME_MS = 60 * 60_000;

    /** After a failed retrieval, getToken does not ask again for this long. */
    private static final long RETRY_AFTER_FAILURE_MS = 30_000;

    private static final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Long> failures = new ConcurrentHashMap<>();

    private AuthService() {
    }

    private static String keyOf(Service service) {
        return service.name + '|' + service.activationNumber;
    }

    /** Asks the server for a new token of the service and keeps it. */
    public static String retrieveToken(Service service) throws TokenRetrievalException {
        if (service == null) {
            throw new TokenRetrievalException("No service");
        }
        final MutableRef<String> ticket = new MutableRef<>();
        final MutableRef<String> expiresIn = new MutableRef<>();
        ApiRequest request = new ApiRequest("get-auth-ticket", false);
        request.useToken = false;
        request.cacheable = false;
        request.root.getChild("ticket").setEndTextElementListener(body -> ticket.value = body);
        request.root.getChild("expires-in").setEndTextElementListener(body -> expiresIn.value = body);
        try {
            request.execute(service, service.getAuthKey());
        } catch (Exception e) {
            throw new TokenRetrievalException("Token request failed for " + service.name, e);
        }
        if (TextUtils.isEmpty(ticket.value)) {
            throw new TokenRetrievalException("No token in the answer for " + service.name);
        }
        long lifetime = DEFAULT_LIFETIME_MS;
        try {
            if (expiresIn.value != null) {
                lifetime = Long.parseLong(expiresIn.value.trim()) * 1000L;
            }
        } catch (NumberFormatException ignored) {
            // keep the default lifetime
        }
        tokens.put(keyOf(service), new Token(ticket.value,
                System.currentTimeMillis() + Math.max(0, lifetime - EXPIRY_MARGIN_MS)));
        return ticket.value;
    }

    /** The service's valid token, fetched when needed; null when none can be had. */
    /** The REST root of the service, where its requests (and uploads) go. */
    public static String getEndpoint(Service service) {
        return service != null ? service.getBaseUrl() : ServiceUrls.getDefaultBaseUrl();
    }

    public static String getToken(Service service) {
        if (service == null) {
            return null;
        }
        String key = keyOf(service);
        Token token = tokens.get(key);
        if (token != null && token.isValid()) {
            return token.value;
        }
        Long failedAt = failures.get(key);
        if (failedAt != null && System.currentTimeMillis() - failedAt < RETRY_AFTER_FAILURE_MS) {
            return null;
        }
        try {
            String value = retrieveToken(service);
            failures.remove(key);
            return value;
        } catch (TokenRetrievalException e) {
            failures.put(key, System.currentTimeMillis());
            return null;
        }
    }

    /** The token for web views; force asks the server for a new one. */
    public static String getAuthTicket(boolean force, Service service) {
        if (force) {
            invalidate(service);
        }
        return getToken(service);
    }

    public static void invalidate(Service service) {
        if (service != null) {
            tokens.remove(keyOf(service));
            failures.remove(keyOf(service));
        }
    }
}
