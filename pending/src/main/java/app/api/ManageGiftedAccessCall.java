/*
 * Sends a manage-gifted-access request whose body wraps the given token in an element named jwt.
 * Text from the error element is routed to the callback through CaptionTextListener. call runs
 * synchronously on the current service and returns the holder it was given.
 */
package app.api;

import app.article.model.CaptionTextListener;
import app.di2.AppComponent2;

import java.util.concurrent.Callable;

/**
 * Creates a manage-gifted-access API call with a jwt body.
 */
public final class ManageGiftedAccessCall implements Callable {

    public final GiftAllocation.GiftAllocationHolder callback;
    public final String tokenType;
    public final String body;

    public ManageGiftedAccessCall(GiftAllocation.GiftAllocationHolder callback, String jwt) {
        this.callback = callback;
        tokenType = "jwt";
        this.body = jwt;
    }

    @Override
    public final Object call() {

        GiftAllocation.GiftAllocationHolder callback = this.callback;

        String tokenType = this.tokenType;
        String body = this.body;

        ApiRequest request = new ApiRequest("manage-gifted-access", false);
        // For example, a body of abc becomes <jwt>abc</jwt>.
        request.body = String.format("<%s>", tokenType) + body + String.format("</%s>", tokenType);

        request.root.getChild("error").setEndTextElementListener(new CaptionTextListener(callback, 2));

        request.execute(AppComponent2.getInstance().getAccounts().getCurrentService(), null);
        // This is the same holder the error listener received, so any error text written during
        // execute is visible to the caller here.
        return callback;
    }

}
