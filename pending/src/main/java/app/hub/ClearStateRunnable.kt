package app.hub

class ClearStateRunnable(val payload: HubViewModel) : xp.a_2 {
    override fun run() {
        // Sets the sheet back to None, then calls d() on disposables2, as onCleared does.
        payload.state = HubViewModel.SheetState.None
        payload.disposables2.d()
    }
}
