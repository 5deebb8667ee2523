/*
 * Receives the catalog entry looked up for an issue and, if one came back, builds and starts an
 * IssueOpener for it. The opener gets the catalog cid, the caller's options, the resolved issue
 * date and the named service. Its secondaryLoaded is an OrderCompletedOpener, so the issue can be
 * opened once the order completes.
 */
package app.ixdarix;

import app.newspaper.actions.BaseActivity;

import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di2.AppComponent2;
import app.ui.NullableBox;
import io.reactivex.functions.Consumer;

import java.util.Date;

public final class CatalogLoadConsumer implements Consumer<Object> {
    public final NewspaperInfo info;
    public final BaseActivity activity;
    public final IssueOpener.Options options;
    public final Runnable runnable;

    public CatalogLoadConsumer(NewspaperInfo newspaperInfo, BaseActivity baseActivity, IssueOpener.Options options, Runnable runnable) {
        this.info = newspaperInfo;
        this.activity = baseActivity;
        this.options = options;
        this.runnable = runnable;
    }

    @Override
    public final void accept(Object obj) {
        NewspaperInfo info = this.info;
        BaseActivity activity = this.activity;
        IssueOpener.Options options = this.options;
        Runnable runnable = this.runnable;
        CatalogItem catalogItem = (CatalogItem) ((NullableBox) obj).value;
        // An empty NullableBox means the catalog has no such entry; nothing is opened, and the
        // runnable is not run on this path.
        if (catalogItem != null) {
            Date date = info.issueDate;
            // A date already on the info wins, and only a missing one is taken from the catalog.
            // The result is written back into the shared info, which OrderCompletedOpener later
            // reads.
            info.issueDate = date == null ? catalogItem.issueDate : date;
            IssueOpener opener = AppComponent2.getInstance().createWorker(activity);
            opener.pressId = catalogItem.cid;
            opener.applyOptions(options);
            // This is set after applyOptions, so the opener holds the resolved date whatever the
            // options carried.
            opener.issueDate = info.issueDate;
            opener.service = AppComponent2.getInstance().getServiceManager().getService(info.serviceName);
            opener.secondaryLoaded = new OrderCompletedOpener(catalogItem, options, activity, info, runnable);
            opener.openIssue();
        }
    }
}
