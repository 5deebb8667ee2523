package callbacks;

import app.ixdarix.IssueOpener;
import app.ui.OrderHelper;

/**
 * Completion of the order started by an IssueOpener. The progress dialog goes away; an order that
 * went through hands over to requestIssue, which completes the opener's secondary step at once or
 * after the ordered issue becomes openable. A cancelled or failed order ends here.
 */
public final class CancelCallback implements OrderHelper.OrderCompletion {
    public final IssueOpener opener;

    public CancelCallback(IssueOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onComplete(boolean isOrdered) {
        IssueOpener opener = this.opener;
        opener.dismissDialog();
        if (!isOrdered || opener.activity.isFinishing()) {
            return;
        }
        opener.requestIssue(opener.activity, opener.secondaryLoaded, true, opener.isSaved, opener.reader.order);
    }
}
