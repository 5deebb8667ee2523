/*
 * Serves as an RxJava Function and Consumer whose behaviour depends on type. As a function, type 0
 * stores the access state on the current order and returns a Single of that order. For non-local
 * services that support a library profile, it first fetches the user's external account and
 * attaches it. Other types fetch an analytics profile through profileCache. As a consumer, type 0
 * reports and logs a layout error, and other types save a JSON element as the collections cache.
 */
package app.ui;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileManager;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.io.FileNotFoundException;

import app.api.SubscriptionRequests;
import app.collections3.CollectionsRepository;
import app.logging.ErrorLogger;
import com.google.gson.Gson;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class PipelineStep implements Function, Consumer {
    
    public final int type;
    public final Object target;
    
    public PipelineStep(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public Object apply(Object arg) {
        switch (type) {
        case 0:
            OrderHelper loader = (OrderHelper) target;
            IssueAccessState mode = (IssueAccessState) arg;

            // The state is stored before branching, so both returned Singles carry the same order
            // with this state.
            loader.order.serviceDetails = mode;
            Single observable = Single.just(loader.order);
            
            Service service = loader.order.service;
            // For a local service, or one without library profile support, the plain Single of the
            // order is returned and no request is made.
            if (service != null && service.supportsLibraryProfile && !service.isLocal()) {
                RestRequest req = new RestRequest(service, "user/library/profile");
                req.isBackground = true;
                // The profile names the external account; RoutingCallback attaches it to the order.
                observable = req.get()
                        .map(json -> new Gson().fromJson(json, SubscriptionRequests.ExternalAccount.class))
                        .map(new RoutingCallback(loader, 0));
            }
            return observable;
        default:
            ProfileManager profileManager = (ProfileManager) target;
            AnalyticProfile profile = (AnalyticProfile) arg;
            
            // Uses profileCache, whereas PipelineStepFilter passes issueMemoryCache.
            return profileManager.getProfile(profile.id, profile.version, profileManager.profileCache)
                                 .toObservable();
        }
    }
    
    @Override
    public void accept(Object error) throws Exception {
        switch (type) {
        case 0:
            NewspaperView newspaperView = (NewspaperView) target;
            newspaperView.errorReporter.report((Throwable) error);
            
            ErrorLogger.INSTANCE.tag("LoadLayout");
            ErrorLogger.INSTANCE.log((Throwable) error);
            break;

        default:
            CollectionsRepository repository = (CollectionsRepository) target;
            // In this branch the argument named error is the JSON content to cache, not a failure.
            JsonElement content = (JsonElement) error;
            
            repository.saveCollectionsCache(content);
            break;
        }
    }
}
