/*
 * Runs a dq-discovery request against a fixed delivery-queue host and stores the returned host
 * text in the given DeliveryHostResolver through HostTextListener. Any exception from execute is
 * logged and not rethrown.
 */
package app.api;

import app.di2.AppComponent2;
import app.logging.ErrorLogger;

/**
 * Discovers the delivery queue host.
 */
public final class DeliveryQueueDiscovery implements xp.a_2 {

    public final DeliveryHostResolver target;

    public DeliveryQueueDiscovery(DeliveryHostResolver target) {
        this.target = target;
    }

    @Override
    public final void run() {

        DeliveryHostResolver target = this.target;

        // The path segment comes from ApiRequest.settings under settingsKey and is cast to String.
        String url = String.format("https://%s/%s/DeliveryQueue.ashx",
                "dq" + ".qa.newsapp.example", (String) ApiRequest.settings.get(ApiRequest.settingsKey));

        ApiRequest request = new ApiRequest("dq-discovery", false);
        request.cache = false;

        // only the host element is read
        request.root.getChild("host").setEndTextElementListener(new HostTextListener(target));
        try {
            // The explicit url here replaces the null that other callers pass.
            request.execute(AppComponent2.getInstance().getAccounts().getCurrentService(), url);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
