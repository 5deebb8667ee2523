package app.db

import app.ui.DatabaseHelper

/**
 * The "articles" table (article_id, collection_id, article_json): articles of the collections the
 * user opened, kept for reading offline. Readers and writers use [database] directly.
 */
class ArticleStore(@JvmField val database: DatabaseHelper)
