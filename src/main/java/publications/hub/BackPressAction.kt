/*
 * Forwards to the host activity's back press and does nothing when there is no activity.
 */
package publications.hub

class BackPressAction(val owner: SearchFragment) : () -> Unit {

    override fun invoke() {
        owner.activity?.onBackPressed()
    }
}
