/*
 * Handles results according to type. Type 0 acts only when the helper has a pending purchase
 * request. It picks a service for an order that has none, then posts a ServiceSelectedEvent when
 * the current access state for the service from ErrorFallback.getService has an email. Other types
 * record the chosen service on a DeviceAuthorizer, hide its loading state, and report success when
 * that service is authorized.
 */
package app.ui;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import app.auth.DeviceAuthorizer;
import events.EventBus;
import app.fallback.ErrorFallback;
import io.reactivex.functions.Consumer;
import app.reader.toolbar.ServiceSelectedEvent;

import java.util.ArrayList;

public final class ServiceResultConsumer implements Consumer {
    
    public final int type;
    public final Object target;
    
    public ServiceResultConsumer(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public void accept(Object arg) {
        switch (type) {
        case 0:
            OrderHelper helper = (OrderHelper) target;
            GetIssuesResponse res = (GetIssuesResponse) arg;
            if (helper.pendingRequest != null) {
                // The catalog item's only service is passed as the preferred one when it has
                // exactly one; with two or more, null is passed along with an empty list.
                if (helper.order.service == null) {
                    CatalogItem item = helper.serviceRepository.findItem(null, helper.order.issueCode);
                    OrderHelper.selectPreferredService(item, 
                            item.getServices().size() == 1 ? item.getServices().get(0) : null, new ArrayList<>(),
                            helper.order);
                }
                Service pressreaderService = ErrorFallback.getService();
                Resource<IssueAccessState> r = helper.resourceProvider.getCurrentStatus(pressreaderService);
                // No event is posted when the resource, its data or its email is null.
                if (r != null) {
                    IssueAccessState subscription = r.getData();
                    if (subscription != null) {
                        if (subscription.email != null) {
                            EventBus.instance.post(new ServiceSelectedEvent(helper.order.service));
                        }
                    }
                }
            }
            break;
        default:
            DeviceAuthorizer authorizer = (DeviceAuthorizer) target;
            Service service = (Service) arg;
            authorizer.selectedService = service;
            authorizer.hideLoading();
            // The service is stored and loading is hidden for every service, but notifyResult runs
            // only for an authorized one.
            if (service.isAuthorized()) {
                authorizer.notifyResult(true, service);
            }
            break;
        }
    }
}
