/*
 * Breadcrumbs listener whose error callback only logs a warning that registering the handler
 * failed; the country listener argument is unused.
 */
package app.breadcrumbs;

import app.logging.AppLogger;

public final class BreadcrumbsHandler implements BreadcrumbsListener {
    @Override
    public final void onError(CountryListener countryListener) {
        AppLogger.sink.warn("Could not register handler for breadcrumbs events.");
    }
}
