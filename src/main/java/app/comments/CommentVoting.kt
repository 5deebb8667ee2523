package app.comments

import comments.Comment

/**
 * Votes on comment posts.
 */
object CommentVoting {

    /**
     * A vote cast on one post of a comment thread: 1 is an up vote, any other value a down vote.
     */
    class PostInfo(val comment: Comment, val vote: Int)
}
