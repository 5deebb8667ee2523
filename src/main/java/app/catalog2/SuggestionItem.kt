package app.catalog2

/**
 * One row of the search suggestions list: a group title or an entry under it.
 */
sealed class SuggestionItem {

    /** Title over the suggestions the service proposes for the typed text. */
    object SuggestionsTitle : SuggestionItem()

    /** Title over the reader's recent queries. */
    object RecentTitle : SuggestionItem()

    data class SuggestionEntry(val value: String) : SuggestionItem()

    data class RecentEntry(val value: String) : SuggestionItem()
}
