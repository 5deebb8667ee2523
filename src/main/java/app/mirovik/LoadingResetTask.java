/*
 * RxJava Action that only sets the given controller's loading field to false when run.
 */
package app.mirovik;

import io.reactivex.functions.Action;

public final class LoadingResetTask implements Action {

    public final MirovikController presenter;

    public LoadingResetTask(MirovikController presenter) {

        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.loading = false;
    }
}
