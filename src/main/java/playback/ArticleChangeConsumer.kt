/*
 * Handles each article change from the radio player: it stores the article on the playback view
 * model, forwards a download event, announces a new section when the provider's index moved, and
 * sends a toolbar label built from the article date and section. The view model's selectedIndex is
 * the state that keeps a section from being announced twice.
 */
package playback

import com.evsanor.globe2go.android.R

import app.radio.provider.RadioProvider
import app.rx.ArticleEvent

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArticleChangeConsumer(
    private val owner: PlaybackViewModel,
    private val provider: RadioProvider
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(x: Any?) {
        val owner = owner
        val event = x as ArticleEvent
        owner.currentArticle = event.article
        owner.sendDownloadEvent(PlayerEvent.ArticleChanged(event))
        // selectedIndex moves only when the index is valid for the sections list, so an
        // out-of-range index is checked again on the next event.
        if (owner.selectedIndex != provider.currentIndex()) {
            if (provider.sections() != null && provider.currentIndex() in provider.sections().indices) {
                val section = provider.sections()[provider.currentIndex()]
                owner.sendArticleEvent(RadioViewState.SectionChanged(section))
                owner.selectedIndex = provider.currentIndex()
            }
        }
        val date: Date? = event.article.date
        // A null date gives an empty string, so the label never shows the word null.
        val dateText: String = (if (date != null) {
            val pattern = owner.contextProvider.context.getString(R.string.date_format_1)
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        } else {
            null
        }) ?: ""
        var section = ""
        // An out-of-range index is logged and treated as no section instead of throwing; a null
        // sections list also counts as none.
        val hasSection = runCatching {
            provider.sections()?.get(provider.currentIndex()) != null
        }
        hasSection.exceptionOrNull()?.let {
            timber.log.Timber.d(it)
        }
        if (hasSection.getOrDefault(false)) {
            // The article's parent wins over the section title; the label is the date text, a
            // middle dot, then the name, so an empty date leaves it starting with the dot.
            val parent = event.article.parent
                ?: provider.sections()[provider.currentIndex()].title
            section = String.format(
                "%s \u00b7 %s", dateText,
                parent
            )
        } else {
            section = String.format(
                "%s",
                dateText
            )
        }
        owner.sendArticleEvent(
            RadioViewState.ToolbarCurrentPositionLabel(
                section
            )
        )
    }
}
