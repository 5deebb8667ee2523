package app.mirovik;

import com.evsanor.pressreader.android.core.AppState;

/**
 * Holds only the controller, so each callback just triggers a refresh of it.
 */
public final class ItemsLoadedListener implements AppState.ContextMenuHost {

    public final MirovikController presenter;

    public ItemsLoadedListener(MirovikController presenter) {

        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {

        // The loaded items are not read here; their arrival only triggers a refresh.
        presenter.refreshItems();
    }
}
