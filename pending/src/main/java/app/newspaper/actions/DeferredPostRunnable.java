/*
 * When run, builds a com.appsflyer.b_2 from the newspaper view with argument 1 and hands it to the
 * post method of the object that k_2.e() returns.
 */
package app.newspaper.actions;

import androidx.appcompat.widget.k_2;

import com.evsanor.pressreader.android.NewspaperView;

import java.util.Objects;

public final class DeferredPostRunnable implements Runnable {
    public final NewspaperView view;

    public DeferredPostRunnable(NewspaperView newspaperView) {
        this.view = newspaperView;
    }

    @Override
    public final void run() {
        NewspaperView newspaperView = this.view;
        String str = NewspaperView.pendingArticleId;
        // A null view fails here with NullPointerException, before anything is posted.
        Objects.requireNonNull(newspaperView);
        k_2.e().post(new com.appsflyer.b_2(newspaperView, 1));
    }
}
