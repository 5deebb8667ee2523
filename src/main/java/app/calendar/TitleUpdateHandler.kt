/*
 * Copies a received title onto the owner; a null title throws NullPointerException.
 */
package app.calendar

class TitleUpdateHandler(private val owner: IssueDateViewModel) : (String?) -> Unit {
    override fun invoke(title: String?) {
        owner.title = title!!
    }
}
