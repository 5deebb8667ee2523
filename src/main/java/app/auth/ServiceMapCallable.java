/*
 * Sends a universal-register request with the given credentials and collects the service names in
 * the reply into a map from name to display value. The SAX listeners set on the service-name
 * element fill that map while the request runs, sharing one MutableRef. The result is null when no
 * service came back, the map as it is when there is one entry, or a case-insensitively sorted map.
 */
package app.auth;

import android.sax.Element;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import app.api.ApiRequest;
import app.ui.MutableRef;

public final class ServiceMapCallable implements Callable {
  public final DeviceAuthorizer presenter;
  public final String username;
  public final String password;
  public final String token;

  public ServiceMapCallable(DeviceAuthorizer deviceAuthorizer, String username, String password, String token) {
    this.presenter = deviceAuthorizer;
    this.username = username;
    this.password = password;
    this.token = token;
  }

  @Override
  public final Object call() {
    AuthorizationManager manager = this.presenter.authStore;
    String serviceUrl = this.presenter.serviceUrl;
    // The map starts with capacity 1, since a single service is a common result.
    HashMap hashMap = new HashMap<>(1);
    ApiRequest apiRequest = new ApiRequest("universal-register", false);
    apiRequest.cacheable = false;
    // The token goes in the third argument of buildAuthXml, where RegisterCallable passes the
    // region, and no social XML is added.
    apiRequest.body = manager.buildAuthXml(this.username, this.password, this.token, "") + "<resend-issues>0</resend-issues>";
    MutableRef mutableRef = new MutableRef<>();
    Element child = apiRequest.root.getChild("service-name");
    child.setStartElementListener(new AttributeStartListener(mutableRef, 0));
    child.setEndTextElementListener(new ServiceNameListener(hashMap, mutableRef));
    // The map is read right after execute returns, so the listeners must have run by this point.
    apiRequest.execute(null, serviceUrl);
    // An empty map becomes null, so callers must handle null; a map with exactly one entry is
    // returned without sorting.
    if (hashMap.isEmpty()) {
      hashMap = null;
    } else if (hashMap.size() != 1) {
      // Several services: return them in sorted order.
      LinkedList list = new LinkedList<>(hashMap.entrySet());
      // CaseInsensitiveEntryComparator sets the order, and the LinkedHashMap keeps it, which a HashMap would not.
      Collections.sort(list, CaseInsensitiveEntryComparator.INSTANCE);
      hashMap = new LinkedHashMap<>();
      for (Map.Entry entry : (LinkedList<Map.Entry>) list) {
        hashMap.put((String) entry.getKey(), (String) entry.getValue());
      }
    }
    return hashMap;
  }
}
