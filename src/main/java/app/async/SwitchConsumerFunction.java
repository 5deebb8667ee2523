/*
 * Puts several unrelated callbacks behind one Consumer and one Function, chosen by the kind fixed
 * at construction and run against the held target. As a Consumer it handles an auth JSON reply, a
 * device service-info result, a view redraw or a login event for a comments view. As a Function it
 * either runs a Kotlin Function1 and casts the result, or turns a social profile JSON page into a
 * Single of feed items. The kind and the target must match, because a wrong pairing fails at the
 * cast with a ClassCastException.
 */
package app.async;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.books.model.Book;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.api.ServiceInfoResult;
import app.auth.DeviceAuthorizer;
import app.auth.ResultConsumer2;
import app.auth.ServiceLookupCallable;
import app.di2.AppComponent2;
import app.feed.SocialProfileFeed;
import app.feed.items.EmptyResultItem;
import app.reader.toolbar.LoginEvent;
import auth.AuthProvider;
import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("All")
public final /* synthetic */ class SwitchConsumerFunction implements Function, Consumer {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    @Override @SuppressWarnings("unchecked") 
    public final /* synthetic */ void accept(Object object) {
        // Kinds 0 to 2 each return from their own case, and any other kind falls through to the
        // login-event handling after the switch.
        switch (kind) {
            case 0: {
                AuthProvider.AuthCallback authCallback = (AuthProvider.AuthCallback) target;
                JsonElement jsonElement = (JsonElement) object;
                if (jsonElement != null) {
                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                    JsonElement authKeyElement = asJsonObject.get("authKey");
                    // isUserNew is true if either the camel-case key or the capitalised key is
                    // present and true, and a missing key counts as false. For example,
                    // {"authKey":"k","IsUserNew":true} calls onSuccess("k", true).
                    boolean isUserNew = (asJsonObject.has("isUserNew") && asJsonObject.get("isUserNew").getAsBoolean()) || (asJsonObject.has("IsUserNew") && asJsonObject.get("IsUserNew").getAsBoolean());
                    // A null response or a missing or JSON null authKey reports failure with a null cause.
                    if (authKeyElement != null && !authKeyElement.isJsonNull()) {
                        authCallback.onSuccess(authKeyElement.getAsString(), isUserNew);
                        return;
                    }
                }
                authCallback.onFailure(null);
                return;
            }
            case 1: {
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) target;
                ServiceInfoResult serviceInfoResult = (ServiceInfoResult) object;
                Objects.requireNonNull(deviceAuthorizer);
                // An authorized result only ends loading. Otherwise a service lookup runs on the
                // io scheduler, and its result or error is delivered on the main thread to
                // ResultConsumer2 or to SwitchErrorHandler kind 0.
                if (serviceInfoResult.authorized) {
                    deviceAuthorizer.loading = false;
                    deviceAuthorizer.hideLoading();
                    return;
                } else {
                    ServiceLookupCallable callable = new ServiceLookupCallable(deviceAuthorizer, serviceInfoResult);
                    Single single = Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    ResultConsumer2 resultConsumer2 = new ResultConsumer2(deviceAuthorizer, 0);
                    SwitchErrorHandler errorHandler = new SwitchErrorHandler(deviceAuthorizer, 0);
                    ConsumerSingleObserver o = new ConsumerSingleObserver<>(resultConsumer2, errorHandler);
                    single.subscribe(o);
                    // The observer is stored only after subscribe, so the authorizer holds the
                    // observer of a lookup that may already be running.
                    deviceAuthorizer.setSubscription(o);
                    return;
                }
            }
            case 2: {
                View view = (View) target;
                // postInvalidate requests a redraw and, unlike invalidate, may be called from a
                // thread other than the UI thread.
                view.postInvalidate();
                return;
            }
        }
        // In this default branch the target must be a BaseCommentsThreadView and the item must be
        // a LoginEvent.
        BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) target;
        LoginEvent loginEvent = (LoginEvent) object;
        Objects.requireNonNull(baseCommentsThreadView);
        Service service = loginEvent.service;
        // The signed-in service is taken only when it is the service this view shows. Otherwise
        // the view falls back to whatever service is active now.
        if (service != null && service.id == baseCommentsThreadView.service.id) {
            baseCommentsThreadView.setService(service);
            return;
        }
        baseCommentsThreadView.setService(AppComponent2.get().getServiceManager().getCurrentService());
    }

    @Override @SuppressWarnings("unchecked") 
    public final /* synthetic */ Object apply(Object object) {
        // Kinds 0 and 1 call the wrapped Function1 and cast its result to Book or to List, and any
        // other kind parses a social profile page.
        switch (kind) {
            case 0: {
                return (Book) FunctionBridge.invokeChecked((Function1) target, "$tmp0", object, "p0", object);
            }
            case 1: {
                return (List) FunctionBridge.invokeChecked((Function1) target, "$tmp0", object, "p0", object);
            }
        }
        SocialProfileFeed profileFeed = (SocialProfileFeed) target;
        JsonElement jsonElement = (JsonElement) object;
        Objects.requireNonNull(profileFeed);
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        if (asJsonObject.has("FeedItems")) {
            JsonElement feedItemsElement = asJsonObject.get("FeedItems");
            if (feedItemsElement.isJsonArray()) {
                JsonArray asJsonArray = feedItemsElement.getAsJsonArray();
                // An empty FeedItems array marks the feed finished and yields a one-item list
                // holding an EmptyResultItem, leaving pageToken unchanged.
                if (asJsonArray.size() == 0) {
                    profileFeed.finished = true;
                    EmptyResultItem fallback = new EmptyResultItem();
                    ArrayList list = new ArrayList();
                    list.add(fallback);
                    return Single.just(list);
                }
                // Token is read only for a non-empty page. If it is missing, Gson's get returns
                // null and the getAsString call throws.
                profileFeed.pageToken = asJsonObject.get("Token").getAsString();
                return profileFeed.fetchArticles(asJsonArray, profileFeed.new SocialProfileParams(profileFeed));
            }
        }
        // A body without FeedItems, or one whose FeedItems is not an array, becomes a Single that
        // fails with an IOException.
        return Single.error(new IOException("Something went wrong"));
    }

    /**
     * The target comes before the kind here, the reverse of the field order.
     */
    public /* synthetic */ SwitchConsumerFunction(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
