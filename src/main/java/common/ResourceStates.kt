package common

import app.ui.Resource

/**
 * Questions about the state of a resource, null meaning nothing started.
 */
object ResourceStates {
    @JvmStatic
    fun isSuccess(resource: Resource<*>?): Boolean = resource is Resource.SuccessState

    @JvmStatic
    fun isLoading(resource: Resource<*>?): Boolean = resource is Resource.LoadingState

    @JvmStatic
    fun isError(resource: Resource<*>?): Boolean = resource is Resource.ErrorState

    /** Nothing loaded yet, or the last attempt failed: a new load is due. */
    @JvmStatic
    fun needsLoad(resource: Resource<*>?): Boolean = resource == null || resource is Resource.IdleState || resource is Resource.ErrorState
}
