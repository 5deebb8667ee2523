/*
 * Callback that clears the search state held by the fragment's view model.
 */
package publications.hub

class ResetViewModelAction(val owner: SearchFragment) : () -> Unit {

    override fun invoke() {
        owner.viewModel.resetSearch()
    }
}
