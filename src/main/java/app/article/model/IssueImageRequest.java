/*
 * Supplies ImageUrlBuilder with the base URL and parameters for an issue cover, using the issue's
 * catalogId, date and version, the requested width and a fixed 240 dpi.
 */
package app.article.model;

import app.api.ImageUrls;
import com.evsanor.pressreader.android.core.Service;
import app.ui.ImageUrlBuilder;
import app.ui.NetworkUtils;

import org.jetbrains.annotations.NotNull;

public final class IssueImageRequest implements ImageUrlBuilder.UrlParametersProvider {
    public final Issue issue;
    public final Service service;
    public final int width;
    public final int dpi;

    @Override
    public final String getBaseUrl() {
        // The base is fetched by blocking on the thumbnail server, but only when
        // NetworkUtils.notifyIfStateChanged() is true and a service exists; otherwise it is null.
        if (NetworkUtils.notifyIfStateChanged() && service != null) {
            return ImageUrls.loadThumbnailUrls(service).blockingGet();
        }
        return null;
    }

    @Override
    @NotNull
    public final ImageUrlBuilder.Parameters getParameters() {
        return new ImageUrlBuilder.Parameters(issue.catalogId, width, issue.date, null, issue.version, null, dpi, null, null);
    }

    public IssueImageRequest(Issue issue, Service service, int width) {
        this.issue = issue;
        this.service = service;
        this.width = width;
        this.dpi = 240;
    }
}
