/*
 * Records the most recent sent byte count from a multipart upload into progress, starting at 0 and
 * overwriting the previous value on each callback.
 */
package app.comments;

import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import io.MultipartRequest;

public final class UploadProgressListener implements MultipartRequest.ProgressListener {
    
    public final AddCommentView commentView;
    public int progress = 0;

    public UploadProgressListener(AddCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onProgress(long sent) {
        progress = (int) sent;
    }

}
