/*
 * Builds and sends a get-issues request for the loader's current order and returns the parsed
 * result as a GetIssuesResponse, or null when the order has no issue date. The request body is a
 * series of XML fragments appended from the order, the pending purchase, the store configuration
 * and the device ids. Parse listeners collect the response into a value map, a product list and a
 * bundle list. A result of "0" resyncs the issue repository and waits briefly for the library item
 * to become downloadable; any other result adds the catalog title to the values.
 */
package app.ui;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import app.analytics2.BranchAnalyticsPrefs;
import app.api.ApiRequest;
import app.util.DateFormats;
import app.api.IapProductListener;
import app.auth.AttributeStartListener;
import app.auth.ElementStartListener;
import billing.PurchaseRequest;
import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import app.article.parser.StartListener;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class IssuesFetcher implements Callable {
    
    public final OrderHelper loader;

    public IssuesFetcher(OrderHelper loader) {
        this.loader = loader;
    }
    
    @Override
    public Object call() throws InterruptedException {
        
        GetIssuesResponse response = null;
        
        // Only the fields copied below come from this snapshot; the later repository steps read
        // loader.order again.
        OrderHelper.OrderState order = loader.order;
        
        // Without an issue date, no request is sent and call returns null.
        if (order.issueDate != null) {
            
            final String cid = order.issueCode;
            final Date date = order.issueDate.date;
            final boolean confirmed = order.isConfirmed;
            final boolean isRetry = order.isRetry;
            final Service service = order.service;
            final PurchaseRequest pendingReq = loader.pendingRequest;
            
            HashMap<String, String> values = new HashMap<String, String>();
            
            // With confirmed set and every option off, the body is the CID element, then the
            // formatted issueDate element, then the include-supplements element.
            String body = "<CID>" + cid + "</CID><issueDate>";
            body = body + DateFormats.getIssueDateFormat().format(date);
            body = body + "</issueDate>";

            body = body + (confirmed ? "<include-supplements>1</include-supplements>" : "");
            
            String googleToken = null;
            String googleSkuId = null;
                
            if (AppComponent2.get().getAppConfiguration().payment.googleStoreEnabled) {
                
                body = body + "<google-store>1</google-store>";
                
                if (pendingReq != null) {
                    
                    googleSkuId = pendingReq.sku;
                    googleToken = pendingReq.token;
                    
                    // The sku and token are sent only as a pair, and userid is added only when it
                    // is non-empty; the locals keep their values even when only one of the two is
                    // set.
                    if (googleSkuId != null && googleToken != null) {
                        
                        body = body + String.format("<sku>%s</sku>", googleSkuId);
                        
                        body = body + String.format("<token>%s</token>", googleToken);
                        
                        if (!TextUtils.isEmpty(pendingReq.userId)) {
                            body = body + String.format("<userid>%s</userid>", pendingReq.userId);
                        }
                    }
                }
            }
            
            if (isRetry) {
                body = body + "<skip-message-queue>1</skip-message-queue>";
            }
            
            if (service.requiresAdvertisingId()) {
                
                body = body + "<advertising-id>";
                body =  body + AppComponent2.get().generalInfo.advertisingId;
                body = body + "</advertising-id>";
                
                body = body + "<vendor-id>";
                body =  body + AppComponent2.get().generalInfo.vendorId;
                body = body + "</vendor-id>";
                
                BranchAnalyticsPrefs branchPrefs = new BranchAnalyticsPrefs(AppComponent2.get().appContext);
                // The flag is cleared as soon as it is added, so force-update-ids goes into one
                // request only.
                if (branchPrefs.isForceUpdatingIds()) {
                    body = body + "<force-update-ids>1</force-update-ids>";
                    branchPrefs.clearForceUpdatingIds();
                }
            }
            
            ApiRequest req = new ApiRequest("get-issues", false);
            req.body = body;
            // These listeners are attached before execute; the values map, products and bundles
            // they receive are read only after execute returns.
            req.root
                .getChild("issue")
                .setStartElementListener(new StartListener(values, 1));
            
            
            LinkedList products = new LinkedList();
             
            req.root
                .getChild("products")
                .getChild("product-id")
                .setStartElementListener(new IapProductListener(date, products));
            
            
            LinkedList<BundleProduct> bundles = new LinkedList<BundleProduct>();
            
            
            req.root
            .getChild("internal-bundle-products")
            .getChild("bundle")
            .setStartElementListener(new ElementStartListener((java.util.List) bundles, 2));
            
            
            req.root
            .getChild("external-service")
            .setStartElementListener(new AttributeStartListener(values, 1));
            
            req.execute(service, null);
            
            // Products are kept only when the list is non-empty and both sku and token are null;
            // for example, a pending request with a sku but no token still drops them.
            response = new GetIssuesResponse(values, products.size() > 0 && googleSkuId == null && googleToken == null 
                    ? products : null, bundles, service, confirmed, isRetry, false, null);
            
            response.singleOrder = loader.isSingleOrder;
            
            final String resCode = values.get("result");
            
            // Comparing against the literal first means a missing result, which is null in the
            // map, takes the else branch.
            if ("0".equals(resCode)) {
                
                synchronized (loader.issueRepository) {
                    
                    loader.issueRepository.syncFromService(loader.order.service);
                }
                
                MyLibraryItem download = loader.issueRepository.findByCidAndDate(loader.order.issueCode, loader.order.issueDate.date);
                
                if (download != null) {
                    // The found item's ready and first-open flags are reset before polling.
                    download.isReady = false;
                    download.firstOpen = false;
                }
                
                // Poll for at most five seconds in 250 ms steps
                long time = 5000;
                
                // The loop makes at most 20 sleeps of 250 ms. It stops at once when there is no
                // item, when the item becomes downloadable, or when the thread is interrupted; an
                // interrupt during sleep throws InterruptedException out of call.
                while (!Thread.currentThread().isInterrupted() && download != null && !download.isDownloadable() && time > 0) {
                        
                    Thread.sleep(250);
                    time -= 250;
                }
                
            } else {
                
                CatalogItem catalogItem = loader.serviceRepository.findItem(loader.order.service, loader.order.issueCode);
                                             
                // An empty title is stored when the catalog has no matching item.
                response.values.put("issue-title", catalogItem != null ? catalogItem.title : "");
            }
        }
        
        return response;
    }
}
