package com.evsanor.pressreader.android.publications.model

import app.feed.items.ArticleItem

/**
 * One page of an article search: the articles found, the continuation token for the next page and
 * the query text the page answers.
 */
data class ArticlesSearchResult(
    val items: List<ArticleItem>,
    val continuationToken: Int,
    val query: String
)
