package app.di6;

import app.layout.OemOrderFragment;

/**
 * The component the screens are injected from (AppInitializer.component).
 */
public interface AppComponent {

    /** Gives the order screen its view model. */
    void inject(OemOrderFragment fragment);
}
