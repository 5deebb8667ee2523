/*
 * Starts the viewer for a library item; openNow hands it to the access check. It builds the view
 * intent from the app's activity provider and adds the article and page to land on when the info
 * has them. It then starts the activity and runs the optional callback.
 */
package app.ixdarix;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import kotlin.jvm.functions.Function0;

public final class StartArticleActivity implements Function0 {
    public final MyLibraryItem item;
    public final NewspaperInfo info;
    public final Activity activity;
    public final Runnable runnable;

    public StartArticleActivity(MyLibraryItem myLibraryItem, NewspaperInfo newspaperInfo, Activity activity, Runnable runnable) {
        this.item = myLibraryItem;
        this.info = newspaperInfo;
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MyLibraryItem item = this.item;
        NewspaperInfo info = this.info;
        Activity activity = this.activity;
        Runnable runnable = this.runnable;
        Intent intent = AppComponent2.getInstance().getActivityProvider().newViewIntent(item);
        // A null or empty articleId adds no article_id extra.
        if (!TextUtils.isEmpty(info.articleId)) {
            intent.putExtra("article_id", info.articleId);
        }
        int pageNumber = info.pageNumber;
        // A page of 0 or below counts as unset and is left out; page 3 is sent as page_number 3.
        if (pageNumber > 0) {
            intent.putExtra("page_number", pageNumber);
        }
        activity.startActivity(intent);
        // The callback runs after startActivity returns, and only when one was given.
        if (runnable != null) {
            runnable.run();
        }
        return null;
    }
}
