/*
 * Mutable holder for an AppComponent and four modules; every field stays null until assigned.
 */
package app.di2;

import h8.ApiModule;

public final class ServiceHolder {

    public AppComponent component;
    public ApiModule appModule;
    public TranslationByPublisherListener networkModule;
    public ImageModule storageModule;
    public RefreshListener serviceModule;

}
