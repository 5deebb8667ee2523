/*
 * Mirrors each loading flag onto the fragment, and on true also asks its view model to load the
 * initial issues.
 */
package publications.hub

import kotlin.jvm.functions.Function1

class LoadingStateCallback(private val fragment: LoadingFragment): Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        fragment.setLoading(p1)
                if (p1) {
                    fragment.viewModel.loadInitialIssues()
                }
    }
}
