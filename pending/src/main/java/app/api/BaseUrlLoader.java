/*
 * Refreshes per-service url entries in ServiceUrls by parsing a get-base-urls response. Parsing
 * works through SAX listeners attached to the request's XML tree before the request runs.
 * fetchBaseUrl parses into one throwaway BaseUrls entry and returns its url. loadBaseUrls tries
 * cached services in turn and writes a changed base url back into the first service that answers.
 * When no service answers, or the network step is skipped, it parses the bundled asset into the
 * shared REGISTRY instead. bindBaseUrlParser is the wiring that both methods share.
 */
package app.api;

import app.util.IoUtils;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import app.auth.CollectedTextListener;
import app.config.ServiceUrls;
import app.di2.AppComponent2;
import app.logging.ErrorLogger;
import app.store.ServiceStore;
import app.ui.MutableRef;
import app.ui.NetworkUtils;
import app.util.StreamUtils;

import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.Service;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads base urls.
 */
public final class BaseUrlLoader {

    public static String fetchBaseUrl(Service service) {
        ServiceUrls.BaseUrls baseUrls = new ServiceUrls.BaseUrls();
        // The map holds only this one entry, so a service element whose name differs from
        // baseUrls.key finds nothing to fill.
        HashMap map = new HashMap();
        map.put(baseUrls.key, baseUrls);
        final ApiRequest request = new ApiRequest("get-base-urls", false);
        request.cache = false;
        bindBaseUrlParser(map, request.root);
        request.execute(service, null);
        // Returns whatever the listeners left in baseUrls; if no matching service element arrived,
        // that is its state from construction.
        return baseUrls.getBaseUrl();
    }


    /**
     * Gets the latest base urls from the cached services, then parses the bundled
     * get-base-urls.xml resource.
     */
    public static boolean loadBaseUrls(Context context, boolean bFirstStart) {
        Throwable error = null;
        // The network step runs only on a non-first start and only when notifyIfStateChanged()
        // returns true; otherwise control goes straight to the bundled asset.
        if (!bFirstStart && NetworkUtils.notifyIfStateChanged()) {
            List services = AppComponent2.getInstance().getAppState().getCachedServices(true);
            // With an empty cache, the accounts' services are copied and saved as the cached set
            // together with the current service, so the loop below has candidates.
            if (services.isEmpty()) {
                AppState appState = AppComponent2.getInstance().getAppState();
                services = new ArrayList<>(AppComponent2.getInstance().getAccounts().getServices());
                appState.saveServices(services, AppComponent2.getInstance().getAccounts().getCurrentService());
            }
            Iterator i2 = services.iterator();
            // stops at the first service that answers
            while (i2.hasNext()) {
                Service service = (Service) i2.next();
                try {
                    ApiRequest request = new ApiRequest("get-base-urls", false);
                    request.cache = false;
                    bindBaseUrlParser(ServiceUrls.REGISTRY, request.root);
                    // execution triggers parsing
                    request.execute(service, null);
                    // ServiceUrls.current is read right after execute, so it reflects the registry
                    // as this response left it.
                    ServiceUrls serviceUrlsInstance = ServiceUrls.current;
                    String baseUrl = serviceUrlsInstance == null ? null : serviceUrlsInstance.getBaseUrl();
                    // replace the base url in the service instance
                    if (!TextUtils.isEmpty(baseUrl) && !baseUrl.equals(service.baseUrl)) {
                        service.baseUrl = baseUrl;
                        ServiceStore.save(service);
                    }
                    // Success means execute did not throw; the method returns true even when no
                    // url changed.
                    return true;
                } catch (Throwable e) {
                    // The failure is kept and the next service is tried; only the last failure
                    // survives the loop.
                    error = e;
                    ErrorLogger.log(e);
                }
            }
        }

        // Reached on a first start, when the network state did not change, when the list is empty,
        // or when every service threw.
        InputStream openRawResource = null;
        try {
            openRawResource = context.getAssets().open("resources/get-base-urls.xml");
            RootElement rootElement = new RootElement("nd");
            // The asset nests service elements under nd/response, so the parser is bound to that
            // child rather than to the root.
            bindBaseUrlParser(ServiceUrls.REGISTRY, rootElement.getChild("response"));
            Xml.parse(openRawResource, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Throwable e2) {
            ErrorLogger.log(e2);
        } finally {
            IoUtils.closeQuietly(openRawResource);
        }

        if (error != null) {
            // After the asset is parsed, a remembered network failure is rethrown wrapped, so
            // callers get an exception instead of false whenever a service failed.
            throw new RuntimeException(error);
        }
        return false;
    }


    /**
     * Both listeners share one holder: the start listener points it at the named entry, or at
     * null, and the url text listener receives the same holder.
     */
    public static void bindBaseUrlParser(Map<String, ServiceUrls> baseUrls, Element root) {
        MutableRef<ServiceUrls> holder = new MutableRef<>();
        root.getChild("service").setStartElementListener(new ServiceElementListener(holder, baseUrls));
        root.getChild("service").getChild("url").setEndTextElementListener(new CollectedTextListener(holder, 1));
    }
}
