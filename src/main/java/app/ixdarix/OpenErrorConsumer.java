/*
 * Error path of an issue open. It closes the opener's dialog, logs the throwable, then reports the
 * order completion with the flag captured at construction. The completion is skipped when there is
 * none or when the activity is finishing.
 */
package app.ixdarix;

import android.app.Activity;

import app.newspaper.actions.BaseActivity;
import app.ui.OrderHelper;
import app.logging.ErrorLogger;
import io.reactivex.functions.Consumer;

public final class OpenErrorConsumer implements Consumer<Object> {
    public final IssueOpener opener;
    public final OrderHelper.OrderCompletion completion;
    public final BaseActivity activity;
    public final boolean completed;

    public OpenErrorConsumer(IssueOpener issueOpener, OrderHelper.OrderCompletion orderCompletion, BaseActivity baseActivity, boolean completed) {
        this.opener = issueOpener;
        this.completion = orderCompletion;
        this.activity = baseActivity;
        this.completed = completed;
    }

    @Override
    public final void accept(Object obj) {
        IssueOpener opener = this.opener;
        OrderHelper.OrderCompletion orderCompletion = this.completion;
        Activity activity = this.activity;
        boolean completed = this.completed;
        Throwable th = (Throwable) obj;
        // The dialog is closed first, so it is gone even if logging or the completion throws.
        opener.dismissDialog();
        ErrorLogger.log(th);
        if (orderCompletion != null && !activity.isFinishing()) {
            orderCompletion.onComplete(completed);
        }
    }
}
