/*
 * Bundles three public mutable references, each null until something assigns it.
 */
package app.di3;

import modules.JsonModule;
import modules.RadioViewModel;

public final class ComponentHolder {

    public RadioViewModel radioViewModel;
    public JsonModule jsonModule;
    public app.di2.AppComponent appComponent;
}
