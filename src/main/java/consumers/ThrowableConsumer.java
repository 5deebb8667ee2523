package consumers;

import app.ixdarix.IssueOpener;
import app.library3.MyLibraryItem;
import app.reader.toolbar.ItemState;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Item-state events while an IssueOpener waits for an ordered issue (kind 1). Once the issue the
 * opener asked for is openable, the wait ends: the dialog closes, the subscription stops and the
 * pending completion runs.
 */
public final class ThrowableConsumer implements Consumer<Object> {
    public final Object target;
    public final int kind;

    public ThrowableConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        IssueOpener opener = (IssueOpener) target;
        ItemState state = (ItemState) value;
        if (!(state.item instanceof MyLibraryItem) || opener.pendingInfo == null) {
            return;
        }
        MyLibraryItem item = (MyLibraryItem) state.item;
        String cid = opener.pendingInfo.issueCode;
        if (cid == null || !cid.equals(item.getCid()) || !item.isOpenable()) {
            return;
        }
        if (opener.pendingInfo.issueDate != null && !opener.pendingInfo.issueDate.getDate().equals(item.getIssueDate())) {
            return;
        }
        opener.dismissDialog();
        Disposable subscription = opener.downloadSubscription;
        if (subscription != null) {
            subscription.dispose();
            opener.downloadSubscription = null;
        }
        if (opener.onLoaded != null && !opener.activity.isFinishing()) {
            opener.onLoaded.onComplete(true);
        }
        opener.onLoaded = null;
    }
}
