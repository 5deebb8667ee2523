package app.api;

import app.analytics4.ServiceCallbackAdapter;
import app.events.AppEventBus;
import app.logging.ErrorLogger;
import app.cydenex.CydenexFetch;
import app.reader.toolbar.NewspaperHolder;
import app.ui.IssueAccessState;

import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.Service;

import java.util.Objects;

/**
 * Get subscription status from API.
 */
public final class SubscriptionRequests {

    /**
     * Returns the parsed state, or null if any step throws. On failure the service's accessState
     * is left as it was and no event is posted.
     */
    public static IssueAccessState getSubscriptionStatus(Service service)  {

        IssueAccessState issueAccessState = new IssueAccessState();

        ApiRequest request = new ApiRequest("get-subscription-status", false);
        try {
            request.root
                    .getChild("account-status")
                    .setStartElementListener(new SubscriptionAttributesListener(issueAccessState));

            request.root
                    .getChild("bundles")
                    .getChild("bundle")
                    .setStartElementListener(new BundleListener(issueAccessState));

            // Passes 3000 and 30 * 1000 = 30000 as the two timeout values.
            request.executeWithTimeout(service, null, 3000, 30 * 1000);

            // The state is stored and posted only after the request has returned, so receivers get
            // the filled-in object, not one still being parsed.
            service.accessState = issueAccessState;
            AppEventBus.INSTANCE.post(new NewspaperHolder(service, issueAccessState));
            return issueAccessState;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public static cl.h_2 observeService(Service service) {
        ServiceCallbackAdapter callbackAdapter = new ServiceCallbackAdapter(service);
        eq.c_2 source = new eq.c_2<>(callbackAdapter);
        up.t_2 scheduler = qq.a_2.c;
        // Fails at once with a NullPointerException and the message "scheduler is null" if the
        // scheduler field is unset.
        Objects.requireNonNull(scheduler, "scheduler is null");
        return new eq.g_2<>(source, scheduler);
    }

    public static up.u<IssueAccessState> fetchSubscriptions(Service service) {
        return up.u
                .q(new CydenexFetch(service, 1))
                .C(qq.a_2.c);
    }

    /**
     * Emits the premium flag of the first access state, or of an empty one.
     */
    public static up.u<Boolean> hasSubscription(Service service) {
        cl.h_2 source = observeService(service);
        // A new, unfilled state, so its premium flag is whatever IssueAccessState starts with.
        IssueAccessState fallback = new IssueAccessState();
        eq.d_2 fallbackSource = new eq.d_2<>(fallback);
        eq.h_2 withFallback = new eq.h_2<>(source, fallbackSource);
        eq.i_2 first = new eq.i_2<>(withFallback);
        return new hq.r_2<>(first, ResultMapper.FIELD_EXTRACTOR);
    }


    public static final class ExternalAccount {
        @Expose
        public String provider;
        @Expose
        public String externalId;
    }

}
