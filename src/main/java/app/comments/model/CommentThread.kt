package app.comments.model

/** The comments of one article: the thread model, under the name the article's comments use. */
typealias CommentThread = model.ResponseHolder
