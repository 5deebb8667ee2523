/*
 * Mutable holder for an AppComponent, JsonModule and StorageModule; all start null.
 */
package app.di2;

import h8.JsonModule;
import h8.StorageModule;

public final class ModuleHolder {

    public AppComponent component;
    public JsonModule firstModule;
    public StorageModule secondModule;

}
