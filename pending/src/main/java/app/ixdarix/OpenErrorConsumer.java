package app.ixdarix;

import android.app.Activity;

import app.newspaper.actions.BaseActivity;
import app.ui.OrderHelper;
import xp.e_2;

public final class OpenErrorConsumer implements e_2 {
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

    @Override // xp.e_2
    public final void accept(Object obj) {
        IssueOpener opener = this.opener;
        OrderHelper.OrderCompletion orderCompletion = this.completion;
        Activity activity = this.activity;
        boolean completed = this.completed;
        Throwable th = (Throwable) obj;
        opener.dismissDialog();
        gw.a_2.a(th);
        if (orderCompletion != null && !activity.isFinishing()) {
            orderCompletion.onOrderCompleted(completed);
        }
    }
}
