/*
 * Offers several ways to get a service's IssueAccessState. getSubscriptionStatus runs a blocking
 * XML request whose account-status and bundle listeners fill a fresh state. It then stores that
 * state on the service and posts it on the EventBus. accessStateFor reads the stored value.
 * observeService and fetchSubscriptions wrap other sources on the io scheduler, and
 * hasSubscription reduces one of them to a premium flag.
 */
package app.api;

import app.analytics4.ServiceCallbackAdapter;
import events.EventBus;
import app.logging.ErrorLogger;
import app.cydenex.CydenexFetch;
import app.reader.toolbar.NewspaperHolder;
import app.ui.IssueAccessState;

import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.Service;

import java.util.Objects;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Get subscription status from API.
 */
public final class SubscriptionRequests {

    public static IssueAccessState getSubscriptionStatus(Service service)  {

        IssueAccessState issueAccessState = new IssueAccessState();

        ApiRequest request = new ApiRequest("get-subscription-status", false);
        try {
            // Both listeners share issueAccessState and must be bound before execute, because
            // parsing happens during execute.
            request.root
                    .getChild("account-status")
                    .setStartElementListener(new SubscriptionAttributesListener(issueAccessState));

            request.root
                    .getChild("bundles")
                    .getChild("bundle")
                    .setStartElementListener(new BundleAccessListener(issueAccessState));

            request.execute(service, null, 3000, 30 * 1000);

            // The service's state is replaced and the event posted only when execute returns
            // without throwing.
            service.accessState = issueAccessState;
            EventBus.post(new NewspaperHolder(service, issueAccessState));
            return issueAccessState;
        } catch (Throwable e) {
            // Any throwable, including one from execute, is logged and null is returned; the
            // service keeps its previous accessState and no event is posted.
            ErrorLogger.log(e);
        }
        return null;
    }

    /** The access state the service already holds (from its last status request), or null. */
    public static IssueAccessState accessStateFor(Service service) {
        return service != null ? service.accessState : null;
    }

    public static Maybe<IssueAccessState> observeService(Service service) {
        ServiceCallbackAdapter callbackAdapter = new ServiceCallbackAdapter(service);
        // The adapter's subscribe method decides whether the Maybe emits a state, completes empty,
        // or fails.
        Maybe<IssueAccessState> source = Maybe.create(callbackAdapter::subscribe);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        return source.subscribeOn(scheduler);
    }

    public static Single<IssueAccessState> fetchSubscriptions(Service service) {
        // CydenexFetch returns Object, so the map only casts it; the blocking call runs on the io
        // scheduler.
        return Single
                .fromCallable(new CydenexFetch(service, 1))
                .map(state -> (IssueAccessState) state)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the premium flag of the first access state, or of an empty one.
     */
    public static Single<Boolean> hasSubscription(Service service) {
        Maybe<IssueAccessState> source = observeService(service);
        IssueAccessState fallback = new IssueAccessState();
        // An empty source is replaced by a fresh IssueAccessState, so toSingle emits a value
        // unless the source errors.
        Maybe<IssueAccessState> withFallback = source.switchIfEmpty(Maybe.just(fallback));
        Single<IssueAccessState> first = withFallback.toSingle();
        // FIELD_EXTRACTOR is ResultMapper kind 1, which returns the state's premium field.
        return first.map(state -> (Boolean) ResultMapper.FIELD_EXTRACTOR.apply(state));
    }


    public static final class ExternalAccount {
        @Expose
        public String provider;
        @Expose
        public String externalId;
    }

}
