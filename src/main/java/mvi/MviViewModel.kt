package mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A view model in model-view-intent form: the screen sends events (handleEvent), the model keeps
 * one state (viewState, always set, first createInitialState()) and emits one-time effects
 * (navigation, dialogs) that the screen collects from effects.
 */
abstract class MviViewModel<S : Any, E : Any, F : Any> : ViewModel() {

    private val stateFlow: MutableStateFlow<S> by lazy { MutableStateFlow(createInitialState()) }

    private val effectFlow = MutableSharedFlow<F>(extraBufferCapacity = 64)

    /** The current state and its changes. */
    val viewState: StateFlow<S>
        get() = stateFlow

    /** One-time effects, each delivered once to the collectors present. */
    val effects: SharedFlow<F>
        get() = effectFlow

    open fun createInitialState(): S = initialState()

    /** The first state, for models that name it so (createInitialState by default). */
    open fun initialState(): S = throw IllegalStateException("${javaClass.name} has no initial state")

    open fun handleEvent(event: E) {
        processEvent(event)
    }

    /** Handles an event, for models that name it so (handleEvent by default). */
    open fun processEvent(event: E) {
    }

    /** The screen's entry point for events. */
    fun onEvent(event: E) {
        handleEvent(event)
    }

    protected fun setState(state: S) {
        stateFlow.value = state
    }

    protected fun emit(effect: F) {
        effectFlow.tryEmit(effect)
    }

    protected fun updateState(state: S) = setState(state)

    protected fun emitState(state: S) = setState(state)

    protected fun emitEffect(effect: F) = emit(effect)

    public override fun onCleared() {
        super.onCleared()
    }
}
