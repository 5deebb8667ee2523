/*
 * Consumer whose meaning depends on kind, with context and extra cast differently in each branch.
 * Kind 0 is an error handler: it ignores the throwable and asks the DeviceAuthorizer to submit its
 * current service URL with the extra string as the name. Other kinds receive a JSON result, build
 * a share Single for the comment's article through ShareHelper, and subscribe a ShareAction
 * holding the JSON and the activity, with the shared scheduler error handler receiving failures.
 */
package app.auth;

import android.app.Activity;

import com.google.gson.JsonElement;

import comments.CommentContext;
import rx.Single;
import rxfunctions.Consumer;
import rxinternal.RxSchedulers;
import rxobservers.CallbackObserver;
import sharing.ShareAction;
import sharing.ShareHelper;
import sharing.ShareOptions;

public final class ResponseHandler implements Consumer {
    public final int kind;
    public final Object context;
    public final Object extra;

    public ResponseHandler(Object obj, Object obj2, int i) {
        this.kind = i;
        this.context = obj;
        this.extra = obj2;
    }

    @Override // rxfunctions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.extra;
        Object obj3 = this.context;
        switch (i) {
            case 0:
                DeviceAuthorizer deviceAuthorizer = (DeviceAuthorizer) obj3;
                String str = (String) obj2;
                Throwable th = (Throwable) obj;
                // ServiceErrorConsumer makes the same call, but with a Service's own url and name
                // instead of the authorizer's URL.
                deviceAuthorizer.submitIfNoServices(deviceAuthorizer.serviceUrl, str);
                return;
            default:
                Activity activity = (Activity) obj3;
                CommentContext commentContext = (CommentContext) obj2;
                JsonElement jsonElement = (JsonElement) obj;
                Single single = ShareHelper.build(activity, commentContext.article, null, null, commentContext, new ShareOptions());
                ShareAction shareAction = new ShareAction(jsonElement, activity, 0);
                RxSchedulers.ErrorHandler errorHandler = RxSchedulers.errorHandler;
                single.subscribe(new CallbackObserver<>(shareAction, errorHandler));
                return;
        }
    }
}
