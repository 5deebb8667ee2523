package app.hub

class ClearStateRunnable(val payload: HubViewModel) : io.reactivex.functions.Action {
    override fun run() {
        // Sets the sheet back to None, then clears disposables2, as onCleared does.
        payload.state = HubViewModel.SheetState.None
        payload.disposables2.clear()
    }
}
