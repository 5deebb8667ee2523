package actions;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;

import app.library3.MyLibraryItem;

/**
 * Builds the actions presenter of the page reader for one issue and its service.
 */
public final class ArticleActionsBuilder {
    public final Activity activity;
    public MyLibraryItem item;
    public Service service;

    public ArticleActionsBuilder(Activity activity) {
        this.activity = activity;
    }

    public ArticleActionsPresenter build() {
        return new ArticleActionsPresenter(activity, item, service);
    }
}
