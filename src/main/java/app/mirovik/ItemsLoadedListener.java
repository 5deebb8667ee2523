package app.mirovik;

import io.reactivex.functions.Consumer;

/**
 * Holds only the controller, so each callback just triggers a refresh of it.
 */
public final class ItemsLoadedListener implements Consumer<Object> {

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
