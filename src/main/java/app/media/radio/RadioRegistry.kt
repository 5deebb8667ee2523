package app.media.radio

object RadioRegistry {

    val registry = mutableMapOf<String, Radio>()

    /**
     * Returns null until something stores an entry under "radio".
     */
    fun getRadio(): Radio? = registry["radio"]

    /** The listener of the stored radio; null while none is stored. */
    fun listener(): Any? = getRadio()?.listener
}
