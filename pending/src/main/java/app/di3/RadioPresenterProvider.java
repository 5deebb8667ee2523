/*
 * Each get() throws NullPointerException if the module is null; otherwise it builds a fresh
 * RadioPresenter from a ScreenInfo named "Radio" with value 2 and the component held by the
 * AppComponent2 singleton.
 */
package app.di3;

import java.util.Objects;

import app.di2.AppComponent2;
import modules.AppModule;
import presenter.RadioPresenter;
import screen.ScreenInfo;

public final class RadioPresenterProvider implements hp.d_2 {

    public final AppModule module;

    public RadioPresenterProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        Objects.requireNonNull(this.module);
        return new RadioPresenter(new ScreenInfo("Radio", 2), AppComponent2.getInstance().getComponent());
    }
}
