/*
 * Holds one interest; equality and hashCode use only id, so two instances with id 7 but different
 * names count as equal.
 */
package catalog2

class Interest(
    val id: Int,
    val name: String,
    val description: String?,
    val imageId: String?
) {
    override fun equals(other: Any?): Boolean {
        return other != null && other is Interest && id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "Interest(id=$id, name=$name, description=$description, imageId=$imageId)"
    }
}
