package com.evsanor.pressreader.android.newspaperview

import app.article.model.Article

/**
 * A click area of a page: an article region whose caption can be tapped.
 */
class LicenseUrlListener(val article: Article)
