package readingmap

/** The articles played in this run of the radio, by id; cleared when the radio screen goes. */
class ReadingMapHelper {
    val played = LinkedHashSet<String>()

    fun clear() {
        played.clear()
    }
}
