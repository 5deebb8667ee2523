/*
 * Each get() pulls the controller from its provider anew and wraps it in a new CredentialStore, so
 * no store is shared between calls.
 */
package app.sync;

import app.mirovik.MirovikController;

public final class CredentialFactory implements hp.d_2 {

    public final tq.a_2<MirovikController> controllerProvider;

    public CredentialFactory(tq.a_2<MirovikController> controller) {
        this.controllerProvider = controller;
    }

    @Override
    public final Object get() {
        MirovikController mirovik = (MirovikController) this.controllerProvider.get();
        return new CredentialStore(mirovik);
    }
}
