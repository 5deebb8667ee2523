package app.search

import org.json.JSONObject

/**
 * An advanced article search: the query text, what is searched ("Articles"...), and the optional
 * filters of the advanced search form (author, languages, countries, start, stop, date,
 * hideSimilar, mySubsOnly). It is kept as the JSON object the search form exchanges, so
 * [toString] gives the form its current state.
 */
class AdvSearchQuery(text: String, type: String) {

    @JvmField
    val json = JSONObject()

    init {
        json.put("text", text)
        json.put("type", type)
    }

    /** A search limited (or not) to the user's subscriptions, with an empty query. */
    constructor(mySubscriptionsOnly: Boolean) : this("", "Articles") {
        json.put("mySubsOnly", mySubscriptionsOnly)
    }

    var text: String
        get() = json.optString("text", "")
        set(value) {
            json.put("text", value)
        }

    val type: String
        get() = json.optString("type", "Articles")

    /** A filter value of the form, or "" when it is not set. */
    fun getDataParameter(key: String): String = json.optString(key, "")

    fun setDataParameter(key: String, value: String?) {
        if (value == null) json.remove(key) else json.put(key, value)
    }

    fun isEmpty(): Boolean = text.isBlank()

    /** What the result cards of this search show after their titles: the query, when there is one. */
    fun titleSuffix(): String? = text.takeIf { it.isNotBlank() }

    override fun toString(): String = json.toString()
}
