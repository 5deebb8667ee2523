package items

/** Something attached to a comment being written (a picture or a video link), listed under it. */
class CommentItem
