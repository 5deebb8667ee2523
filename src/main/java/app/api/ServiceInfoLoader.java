/*
 * When called, runs a get-service-info request with the stored authorization token. It returns a
 * ServiceInfoResult filled by two end-text listeners, one for servicename and one for
 * authorizedRequire.
 */
package app.api;

import app.article.model.ServiceAuthListener;
import app.auth.StringFieldListener;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class ServiceInfoLoader implements Callable {
    public final Service service = null;
    public final String authorizationToken;

    public ServiceInfoLoader(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Service service = this.service;
        String token = this.authorizationToken;
        ServiceInfoResult result = new ServiceInfoResult();
        ApiRequest request = new ApiRequest("get-service-info", false);
        // The listeners must be attached before execute so they are in place while the response is
        // parsed. A missing element leaves its result field at the default.
        request.root.getChild("servicename").setEndTextElementListener(new StringFieldListener(result, 1));
        request.root.getChild("authorizedRequire").setEndTextElementListener(new ServiceAuthListener(result, 1));
        request.execute(service, token);
        return result;
    }
}
