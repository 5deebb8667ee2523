package topnews

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the top news screen: [refreshRequests] counts the reloads asked for, which the screen
 * turns into a reload of its list.
 */
class TopNewsViewModel : ViewModel() {

    val refreshRequests = MutableLiveData(0)

    fun onEvent(event: TopNewsEvent) {
        when (event) {
            TopNewsEvent.Refresh -> refreshRequests.value = (refreshRequests.value ?: 0) + 1
        }
    }
}
