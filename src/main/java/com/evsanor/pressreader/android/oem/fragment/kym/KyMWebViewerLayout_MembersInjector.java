/*
 * Dagger members injector that fills the advertisementFramework field of a KyMWebViewerLayout. The
 * instance method asks the provider for a value on each call and hands it to the static helper,
 * which writes the field directly. Code that already holds an AdvertisementFramework can call the
 * static helper itself.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import ads.AdvertisementFramework;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KyMWebViewerLayout_MembersInjector implements MembersInjector<KyMWebViewerLayout> {
    private final Provider<AdvertisementFramework> advertisementFrameworkProvider;

    public KyMWebViewerLayout_MembersInjector(Provider<AdvertisementFramework> configProvider) {
        this.advertisementFrameworkProvider = configProvider;
    }

    public static MembersInjector<KyMWebViewerLayout> create(Provider<AdvertisementFramework> configProvider) {
        return new KyMWebViewerLayout_MembersInjector(configProvider);
    }

    public void injectMembers(KyMWebViewerLayout kyMWebViewerLayout) {
        // The provider is queried on every injection, so whether layouts share one framework
        // instance depends on the provider's scoping.
        injectAdvertisementFramework(kyMWebViewerLayout, this.advertisementFrameworkProvider.get());
    }

    public static void injectAdvertisementFramework(KyMWebViewerLayout kyMWebViewerLayout, AdvertisementFramework advertisementFramework) {
        kyMWebViewerLayout.advertisementFramework = advertisementFramework;
    }
}
