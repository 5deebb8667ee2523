package model

/** A section of an issue's radio with its articles, in reading order. */
class RadioSection(val name: String?, articles: List<Article>) {
    val articles: MutableList<Article> = articles.toMutableList()
    val title: String? get() = name
}
