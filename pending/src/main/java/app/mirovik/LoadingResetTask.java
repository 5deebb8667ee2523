package app.mirovik;

public final class LoadingResetTask implements xp.a_2 {

    public final MirovikController presenter;

    public LoadingResetTask(MirovikController presenter) {

        this.presenter = presenter;
    }

    /**
     * Only clears the flag; this task never sets loading to true.
     */
    @Override
    public void run() {
        presenter.loading = false;
    }
}
