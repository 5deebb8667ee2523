/*
 * Gives the flow screens a factory whose only product is FlowRouterViewModel; any other requested
 * class ends in IllegalArgumentException.
 */
package component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import flowrouter.FlowRouterViewModel
import javax.inject.Provider

/**
 * Builds the view models of the article flow.
 */
class FlowComponentImpl : FlowComponent {

    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = Provider { FlowViewModelFactory() }

    private class FlowViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also lets a request for a supertype, such as ViewModel itself,
            // receive a new FlowRouterViewModel.
            if (modelClass.isAssignableFrom(FlowRouterViewModel::class.java)) {
                return FlowRouterViewModel() as T
            }
            throw IllegalArgumentException("Unknown view model " + modelClass.name)
        }
    }
}
