package app.comments.adapter

/** The rows of a comment thread, under the name the article's comments use. */
typealias CommentsAdapter = app.homefeed.CommentsAdapter
