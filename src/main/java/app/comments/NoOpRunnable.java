/*
 * RxJava Action whose run() takes no visible action; the shared instance fits callbacks where no
 * work is needed.
 */
package app.comments;

import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;

import io.reactivex.functions.Action;

public final class NoOpRunnable implements Action {

    public static final NoOpRunnable instance = new NoOpRunnable();

    @Override
    public void run() {
        int marker = BaseCommentsThreadView.classMarker;
    }

}
