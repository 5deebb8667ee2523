/*
 * Sends subscription order requests to a service as XML bodies through ApiRequest. createOrder
 * builds a one-year order starting today, reads the response status text into a MutableRef and,
 * whenever it reaches the end, blocks on a full subscription resync. deleteOrder sends an item id
 * and, when asked, the CID and supplement flags, and does not inspect the response.
 */
package app.subscriptions;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import app.api.ApiRequest;
import app.logging.ErrorLogger;
import app.ui.MutableRef;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class OrderClient {

    /**
     * Only a ResponseException reaches the caller, either from the request or from a wrong status;
     * any other exception is logged under the IxnoTor tag and the method still goes on to resync.
     */
    public final void createOrder(String cid, boolean includeSupplements, Service service) throws ResponseException {
        try {
            Calendar instance = Calendar.getInstance();
            // US locale keeps the digits and the MM/dd/yyyy order fixed whatever the device locale
            // is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            MutableRef mutableRef = new MutableRef();
            Locale locale = Locale.US;
            String activationId = service.getActivationId();
            // The start date must be formatted before the calendar is moved on, because both dates
            // come from the same Calendar instance.
            String startDate = simpleDateFormat.format(instance.getTime());
            // The order runs for one year from today.
            instance.add(Calendar.YEAR, 1);
            // With today as 03/15/2024 this yields start-date 03/15/2024 and end-date 03/15/2025;
            // a subscribe-only order of zero print copies scheduled for every weekday.
            String body = (((((("<activation-id>" + activationId + "</activation-id>") + "<CID>" + cid + "</CID>") + "<subscribe-only>1</subscribe-only>") + "<start-date>" + startDate + "</start-date>") + "<end-date>" + simpleDateFormat.format(instance.getTime()) + "</end-date>") + String.format(locale, "<include-supplements>%s</include-supplements>", includeSupplements ? "1" : "0")) + "<print-copies>0</print-copies><schedule-Mon>1</schedule-Mon><schedule-Tue>1</schedule-Tue><schedule-Wed>1</schedule-Wed><schedule-Thu>1</schedule-Thu><schedule-Fri>1</schedule-Fri><schedule-Sat>1</schedule-Sat><schedule-Sun>1</schedule-Sun>";
            ApiRequest apiRequest = new ApiRequest("create-order2", false);
            // TextValueSetter of type 0 copies the status element's text into mutableRef when the
            // element ends.
            apiRequest.root.getChild("status").setEndTextElementListener(new TextValueSetter(mutableRef, 0));
            apiRequest.body = body;
            apiRequest.execute(service, null);
            // An exact match is required, so a missing status element, which leaves the value
            // unset, also counts as failure.
            if (!"AddOrder OK".equals(mutableRef.value)) {
                throw new ResponseException(-1, "Failed");
            }
        } catch (ResponseException e) {
            ErrorLogger.log(e);
            throw e;
        } catch (Exception error) {
            ErrorLogger logSink = ErrorLogger.INSTANCE;
            logSink.tag("IxnoTor");
            logSink.log(error);
        }
        // Reached only when no ResponseException was rethrown; the call blocks the current thread
        // until SubscriptionSyncTask finishes.
        SubscriptionRepository.observeSubscriptions().blockingGet();
    }

    /**
     * The CID and keep-parent fields are sent only with withSupplements; without it, keepParent
     * has no effect.
     */
    public final void deleteOrder(Service service, long itemId, String cid, boolean withSupplements, boolean keepParent) {
        ApiRequest apiRequest = new ApiRequest("delete-order", false);
        String body = "<item-id>" + itemId + "</item-id>";
        if (withSupplements) {
            body = body + " <CID>" + cid + "</CID> <include-supplements>1</include-supplements>";
            if (keepParent) {
                body = body + " <keep-parent>1</keep-parent>";
            }
        }
        apiRequest.body = body;
        apiRequest.execute(service, null);
    }

}
