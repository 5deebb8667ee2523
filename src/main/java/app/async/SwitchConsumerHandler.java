/*
 * Chooses by kind between several callbacks run against the held target. As a Consumer, kind 0
 * records a service chosen on a DeviceAuthorizer, and every other kind logs a Throwable for a
 * NewspaperHolder. As a Function, kinds 0 and 1 run a Kotlin Function1 and cast its result, and
 * other kinds turn a profile monitor JSON page into a Single of articles.
 */
package app.async;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.ralraro.ui.NewspaperHolder;
import app.auth.DeviceAuthorizer;
import app.feed.ProfileMonitorFeed;
import app.feed.items.EmptyResultItem;
import app.logging.ErrorLogger;
import app.util.FunctionBridge;

import kotlin.jvm.functions.Function1;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

@SuppressWarnings("All")
public final /* synthetic */ class SwitchConsumerHandler implements Function, Consumer {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    @SuppressWarnings("unchecked")
    @Override 
    public final /* synthetic */ void accept(Object object) {
        switch (kind) {
            case 0: {
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) target;
                Service service = (Service) object;
                // The chosen service is always stored. Only an authorized one is reported, and for
                // an unauthorized one nothing else happens here.
                deviceAuthorizer.selectedService = service;
                if (service.isAuthorized()) {
                    deviceAuthorizer.notifyResult(true, service);
                    return;
                }
                return;
            }
        }
        // Every kind other than 0 treats the item as a Throwable and logs it under the holder's
        // TAG.
        NewspaperHolder newspaperHolder = (NewspaperHolder) target;
        Throwable throwable = (Throwable) object;
        ErrorLogger.tag(newspaperHolder.TAG).log(throwable);
    }

    @SuppressWarnings("unchecked")
    @Override 
    public final /* synthetic */ Object apply(Object object) {
        // Kinds 0 and 1 cast the Function1 result to BookPagedResult or to SingleSource, and any
        // other kind parses a profile monitor page.
        switch (kind) {
            case 0: {
                return (BookPagedResult) FunctionBridge.invokeChecked((Function1) target, "$tmp0", object, "p0", object);
            }
            case 1: {
                return (SingleSource) FunctionBridge.invokeChecked((Function1) target, "$tmp0", object, "p0", object);
            }
        }
        ProfileMonitorFeed monitorFeed = (ProfileMonitorFeed) target;
        JsonElement jsonElement = (JsonElement) object;
        Objects.requireNonNull(monitorFeed);
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        if (asJsonObject.has("Articles")) {
            JsonElement articlesElement = asJsonObject.get("Articles");
            if (articlesElement.isJsonArray()) {
                JsonArray asJsonArray = articlesElement.getAsJsonArray();
                // An empty Articles array marks the feed finished and yields a single
                // EmptyResultItem, leaving pageToken unchanged.
                if (asJsonArray.size() == 0) {
                    monitorFeed.finished = true;
                    EmptyResultItem fallback = new EmptyResultItem();
                    ArrayList list = new ArrayList();
                    list.add(fallback);
                    return Single.just(list);
                }
                // Token is stored for the next page before the articles are parsed, and a missing
                // Token throws at getAsString.
                monitorFeed.pageToken = asJsonObject.get("Token").getAsString();
                return monitorFeed.parseArticles(asJsonArray);
            }
        }
        // A body whose Articles is missing or is not an array becomes a Single that fails with an
        // IOException.
        return Single.error(new IOException("Something went wrong"));
    }

    public /* synthetic */ SwitchConsumerHandler(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
