/*
 * Shared click listener whose onClick takes no visible action; the single static instance serves
 * every view it is set on.
 */
package app.comments;

import android.view.View;

import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

public final class AddCommentClickListener implements View.OnClickListener{

    public static final AddCommentClickListener instance = new AddCommentClickListener();

    @Override
    public void onClick(View view) {
        int marker = AddCommentView.classMarker;
    }
}
