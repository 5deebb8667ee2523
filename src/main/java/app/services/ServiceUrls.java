package app.services;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.ApiRequest;

/**
 * Root URLs of the server's parts, as announced by get-base-urls (or the bundled
 * get-base-urls.xml): each named entry holds a version and a list of URLs, the first of which is
 * used. {@link #current} is the REST root ("base"); {@link #books} and {@link #bookService} serve
 * the e-book store.
 */
public class ServiceUrls {

    /** All known entries by name; get-base-urls fills the ones it names. */
    public static final Map<String, ServiceUrls> REGISTRY = new ConcurrentHashMap<>();

    /** The REST root of the content service. */
    public static final ServiceUrls current = register(new BaseUrls());
    public static final ServiceUrls books = register(new StoreUrls("books"));
    public static final ServiceUrls bookService = register(new StoreUrls("book-service"));
    /** The book store's root, under the name the books repository reads it by. */
    public static final ServiceUrls booksUrl = books;

    public static final UrlProvider urlProvider = new UrlProvider();

    /** The entry requests build their URLs with. */
    public static final ServiceUrls instance = current;

    public final String key;
    public String version = "";
    /** Announced URLs, best first; guarded by the list's own monitor. */
    public final List<String> urls = new ArrayList<>();

    public ServiceUrls(String key) {
        this.key = key;
    }

    private static ServiceUrls register(ServiceUrls entry) {
        REGISTRY.put(entry.key, entry);
        return entry;
    }

    /** The first announced URL, or null. */
    public String getUrl() {
        synchronized (urls) {
            return urls.isEmpty() ? null : urls.get(0);
        }
    }

    public String getBaseUrl() {
        return getUrl();
    }

    /** The address of path below endpoint (a service's REST root, see AuthService.getEndpoint). */
    public String buildUrl(Service service, String endpoint, String path) {
        String base = endpoint != null ? endpoint : getDefaultBaseUrl();
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /** Same as getUrl. */
    public String getValue() {
        return getUrl();
    }

    public void setUrls(List<String> newUrls) {
        synchronized (urls) {
            urls.clear();
            urls.addAll(newUrls);
        }
    }

    /** The REST root: the announced base URL, else the configured API server. */
    public static String getDefaultBaseUrl() {
        String url = current.getUrl();
        return TextUtils.isEmpty(url) ? ApiRequest.getServerUrl() : url;
    }

    /**
     * An entry of the book store: while get-base-urls has announced no URL of its own, the store
     * is served below the REST root.
     */
    public static class StoreUrls extends ServiceUrls {
        public StoreUrls(String key) {
            super(key);
        }

        @Override
        public String getUrl() {
            String url = super.getUrl();
            return TextUtils.isEmpty(url) ? getDefaultBaseUrl() : url;
        }
    }

    /** The entry get-base-urls calls "base". */
    public static class BaseUrls extends ServiceUrls {
        public BaseUrls() {
            super("base");
        }
    }

    /** Builds the URLs the web views and remote data sources open for a service. */
    public static class UrlProvider {

        /** REST root for the service, or the default one without a service. */
        public String getServiceUrl(Service service) {
            return service != null ? service.getBaseUrl() : getDefaultBaseUrl();
        }

        /** URL of a method of the service's REST API, carrying the access token. */
        public String getServiceUrl(Service service, String token, String methodName) {
            String base = getServiceUrl(service);
            if (base == null) {
                return "";
            }
            String url = base.endsWith("/") && methodName.startsWith("/") ? base + methodName.substring(1)
                    : base.endsWith("/") || methodName.startsWith("/") ? base + methodName : base + "/" + methodName;
            if (TextUtils.isEmpty(token)) {
                return url;
            }
            return Uri.parse(url).buildUpon().appendQueryParameter("accessToken", token).build().toString();
        }

        public String getBaseUrl(Context context) {
            return getDefaultBaseUrl();
        }
    }
}
