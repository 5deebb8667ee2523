package app.media.radio

object RadioRegistry {

    val registry = mutableMapOf<String, Radio>()

    /**
     * Returns null until something stores an entry under "radio".
     */
    fun getRadio(): Radio? = registry["radio"]
}
