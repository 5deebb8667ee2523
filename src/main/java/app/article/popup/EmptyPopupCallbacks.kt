package app.article.popup

import app.actions.ArticleCallbacks

/**
 * Action callbacks that ignore every event: used for a popup that has no article to act on (a
 * page set preview).
 */
class EmptyPopupCallbacks : ArticleCallbacks()
