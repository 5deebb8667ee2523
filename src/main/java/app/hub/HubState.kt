/*
 * Sealed set of three stateless hub states; HubViewModel emits ReadyState through
 * hubStateLiveData.
 */
package app.hub

import app.ui.ClaimOnce

sealed class HubState : ClaimOnce() {
    class EmptyState : HubState()
    class ReadyState : HubState()
    class FailedState : HubState()
}
