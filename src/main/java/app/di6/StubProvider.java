/*
 * Provider whose get() returns getBookRepository() from whatever the static
 * app.di2.AppComponent2.get() returns, asking again on each call.
 */
package app.di6;

import app.di2.AppComponent2;

public final class StubProvider implements dagger.internal.Provider {
    public final ComponentRef componentRef;

    public StubProvider(ComponentRef componentRef) {
        this.componentRef = componentRef;
    }

    /**
     * The app's book store (AppComponent2's books repository).
     */
    @Override
    public final Object get() {
        return AppComponent2.get().getBookRepository();
    }
}
