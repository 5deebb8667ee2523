package com.evsanor.pressreader.android.oem.fragment.kym;

import android.content.Context;

import app.ui2.ServiceManagerProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

import hp.d_2;

import tq.a_2;

public final class KymWebLinkExtender_Factory implements d_2 {
    private final a_2<Context> contextProvider;
    private final a_2<ServiceManagerProvider> appTokenProvider;
    private final a_2<ServiceManager> serviceManagerProvider;

    public KymWebLinkExtender_Factory(a_2<Context> configProvider, a_2<ServiceManagerProvider> configProvider2, a_2<ServiceManager> configProvider3) {
        this.contextProvider = configProvider;
        this.appTokenProvider = configProvider2;
        this.serviceManagerProvider = configProvider3;
    }

    /**
     * Asks all three providers on every call, and newInstance always uses new, so each call builds
     * a separate extender.
     */
    @Override
    public KymWebLinkExtender get() {
        return newInstance(this.contextProvider.get(), this.appTokenProvider.get(), this.serviceManagerProvider.get());
    }

    public static KymWebLinkExtender_Factory create(a_2<Context> configProvider, a_2<ServiceManagerProvider> configProvider2, a_2<ServiceManager> configProvider3) {
        return new KymWebLinkExtender_Factory(configProvider, configProvider2, configProvider3);
    }

    /**
     * Argument order follows the extender constructor: context, then the service manager provider,
     * then the service manager.
     */
    public static KymWebLinkExtender newInstance(Context context, ServiceManagerProvider serviceManagerProvider, ServiceManager serviceManager) {
        return new KymWebLinkExtender(context, serviceManagerProvider, serviceManager);
    }
}
