/*
 * Holds one public, mutable AppComponent reference, null until a caller assigns it.
 */
package app.di5;

import app.di2.AppComponent;

public final class ServiceComponentHolder {

    public AppComponent component;
}
