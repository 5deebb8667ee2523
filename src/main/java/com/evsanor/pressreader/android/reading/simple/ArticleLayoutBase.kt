package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.article.model.Article
import app.article.model.Article2
import app.library3.MyLibraryItem

/**
 * Base of the views that lay out one article: the article shown, the downloaded issue it comes
 * from (null for an article read online), the picture shown at its top and the section tag it
 * was opened under.
 */
open class ArticleLayoutBase(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    lateinit var article: Article

    var localIssue: MyLibraryItem? = null

    var currentImage: Article2? = null

    var sectionTag: String? = null
}
