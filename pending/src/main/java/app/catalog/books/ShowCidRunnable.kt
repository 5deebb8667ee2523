/*
 * When run, asks the details view model to show the publication with the stored cid.
 */
package app.catalog.books

internal class ShowCidRunnable(private val viewModel: PublicationDetailsViewModel, private val cid: String) : xp.a_2 {

    override fun run() {
        viewModel.showPublication(this.cid)
    }
}
