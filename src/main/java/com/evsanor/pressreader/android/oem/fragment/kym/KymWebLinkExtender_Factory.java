/*
 * Dagger factory that builds KymWebLinkExtender objects from three providers. The get method
 * resolves the context, ServiceManagerProvider and ServiceManager providers on every call and
 * passes them to newInstance. Each get therefore builds a new extender, while the arguments may be
 * shared or fresh depending on how each provider is scoped. The static create and newInstance
 * methods let generated component code build either the factory or an extender without a provider.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import android.content.Context;

import app.ui2.ServiceManagerProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

import dagger.internal.Provider;



public final class KymWebLinkExtender_Factory implements Provider {
    private final javax.inject.Provider<Context> contextProvider;
    /**
     * Despite its name, this field supplies the ServiceManagerProvider argument, the second
     * constructor parameter.
     */
    private final javax.inject.Provider<ServiceManagerProvider> appTokenProvider;
    private final javax.inject.Provider<ServiceManager> serviceManagerProvider;

    public KymWebLinkExtender_Factory(javax.inject.Provider<Context> configProvider, javax.inject.Provider<ServiceManagerProvider> configProvider2, javax.inject.Provider<ServiceManager> configProvider3) {
        this.contextProvider = configProvider;
        this.appTokenProvider = configProvider2;
        this.serviceManagerProvider = configProvider3;
    }

    @Override
    public KymWebLinkExtender get() {
        // Argument order must match the KymWebLinkExtender constructor: context, then
        // ServiceManagerProvider, then ServiceManager.
        return newInstance(this.contextProvider.get(), this.appTokenProvider.get(), this.serviceManagerProvider.get());
    }

    public static KymWebLinkExtender_Factory create(javax.inject.Provider<Context> configProvider, javax.inject.Provider<ServiceManagerProvider> configProvider2, javax.inject.Provider<ServiceManager> configProvider3) {
        return new KymWebLinkExtender_Factory(configProvider, configProvider2, configProvider3);
    }

    public static KymWebLinkExtender newInstance(Context context, ServiceManagerProvider serviceManagerProvider, ServiceManager serviceManager) {
        return new KymWebLinkExtender(context, serviceManagerProvider, serviceManager);
    }
}
