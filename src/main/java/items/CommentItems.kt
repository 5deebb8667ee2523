package items

import android.view.View
import app.homefeed.CommentsAdapter

/** The rows of a comment thread. */
object CommentItems {

    /** The row of one comment with its actions (report, delete), as the thread's dialogs get it. */
    class DeliciousListener(itemView: View) : CommentsAdapter.ItemHolder(itemView)
}
