/*
 * Reacts to a value according to its type code. Type 0 takes an OrderHelper target and an
 * IssueRequest argument. Under the helper's lock it copies a differing request service onto the
 * ArticleDetailsView held by the order tag, then reports success when the issue codes match. Every
 * other type passes its NewspaperViewNavigationPanel target and the argument to the static
 * handleResource.
 */
package app.ui;

import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import app.functions.Consumer;
import app.catalog.books.FunctionAdapter2;

public final class ArticleServiceConsumer implements Consumer {
    
    public final int type;
    public final Object target;
    
    public ArticleServiceConsumer(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public void accept(Object arg) {
        switch (type) {
        case 0:
            OrderHelper helper = (OrderHelper) target;
            OrderHelper.IssueRequest request = (OrderHelper.IssueRequest) arg;
            synchronized (helper) {
                if (helper.orderTag != null) {
                    if (!request.service.equals(helper.order.service)) {
                        ((ArticleDetailsView) ((FunctionAdapter2) helper.orderTag).target).service = request.service;
                    }
                }
                // This check runs whether or not a tag exists, so a matching issue code completes
                // the order even when there is no view to update.
                if (helper.order.issueCode.equals(request.issueCode)) {
                    helper.notifyCompletion(true);
                }
            }
            break;
        default:
            NewspaperViewNavigationPanel.handleResource((NewspaperViewNavigationPanel) target, (Resource) arg);
            break;  
        } 
    }
}
