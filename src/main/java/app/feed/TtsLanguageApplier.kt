/*
 * Changes each loaded article using a string resource and the offline configuration, both read
 * once at construction.
 */
package app.feed

import android.content.Context
import app.article.model.Article
import app.di2.AppComponent2
import com.evsanor.globe2go.android.R

class TtsLanguageApplier : ArticleListener {
    private val _forceTtsLanguage: String

    var clearEnabled = false
    private val _saveOfflineMedia: Boolean

    constructor(context: Context) {
        this._forceTtsLanguage = context.resources.getString(R.string.force_tts_language)
        this._saveOfflineMedia = AppComponent2.get().appConfiguration.offline.saveOfflineMedia
    }

    override fun onArticleLoaded(article: Article) {
        if (_forceTtsLanguage.length > 0) {
            // The null-safe check is true when pageBaseUrl is null or empty, and only then are
            // both fields set to the configured string.
            if (article.pageBaseUrl?.isEmpty() != false) {
                article.pageBaseUrl = _forceTtsLanguage
                article.categoryName = _forceTtsLanguage;
            }
        }
        // Ids are cleared only when clearEnabled is on and offline media saving is off.
        if (clearEnabled && !_saveOfflineMedia) {
            article.uniqueIds?.clear()
        }
    }
}
