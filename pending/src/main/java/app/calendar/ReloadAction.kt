/*
 * Ignores its Unit argument and returns whatever the parent's fetchItems returns.
 */
package app.calendar

class ReloadAction(private val parent: MyLibraryViewModel) : (Unit) -> Any? {
    override fun invoke(unit: Unit): Any? {
        return parent.fetchItems()
    }
}
