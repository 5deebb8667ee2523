package translation

/**
 * The languages an article can be translated into.
 */
class Translations(@JvmField val languages: List<Language>) {

    /** The language with this ISO code, if offered. */
    fun find(code: String?): Language? = languages.firstOrNull { it.code.equals(code, ignoreCase = true) }

    /**
     * A translation language: its ISO code, its display name, and the translation provider that
     * serves it (null for the default one).
     */
    data class Language(val code: String, val name: String, val provider: String?)
}
