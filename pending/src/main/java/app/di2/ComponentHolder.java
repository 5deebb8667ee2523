/*
 * Mutable holder pairing an AppComponent with an HttpClientModule; both start null.
 */
package app.di2;

import h8.HttpClientModule;

public final class ComponentHolder {

    public AppComponent component;
    public HttpClientModule module;

    public ComponentHolder() {
    }
}
