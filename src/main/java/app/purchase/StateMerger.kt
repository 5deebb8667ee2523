package app.purchase

import app.ui.Resource

/**
 * A null isUpdating counts as not updating, so the state passes through unchanged.
 */
internal object StateMerger : (Resource<*>, Boolean?) -> Resource<*> {

    override fun invoke(
        state: Resource<*>,
        isUpdating: Boolean?
    ): Resource<*> {
        return when {
            state is Resource.LoadingState<*> || isUpdating == true -> {
                // Stay in the loading state while still loading or while an update is in progress.
                Resource.LoadingState<Any>()
            }

            else -> {
                state
            }
        }
    }
}
