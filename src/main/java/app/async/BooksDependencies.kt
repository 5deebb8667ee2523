package app.async

import app.config2.AppConfiguration
import app.config2.UserSettings
import app.db.BooksDbAdapter

/**
 * Groups configuration, user settings and the books database adapter for passing together.
 */
class BooksDependencies(
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val booksDbAdapter: BooksDbAdapter)
