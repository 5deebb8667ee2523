package com.evsanor.pressreader.android.oem.fragment.kym;

import ads.AdvertisementFramework;

import gp.b_2;

import tq.a_2;

public final class KyMWebViewerLayout_MembersInjector implements b_2<KyMWebViewerLayout> {
    private final a_2<AdvertisementFramework> advertisementFrameworkProvider;

    public KyMWebViewerLayout_MembersInjector(a_2<AdvertisementFramework> configProvider) {
        this.advertisementFrameworkProvider = configProvider;
    }

    public static b_2<KyMWebViewerLayout> create(a_2<AdvertisementFramework> configProvider) {
        return new KyMWebViewerLayout_MembersInjector(configProvider);
    }

    /**
     * Calls the provider once per injection and assigns the result directly, so the layout's field
     * cannot be private.
     */
    public void injectMembers(KyMWebViewerLayout kyMWebViewerLayout) {
        injectAdvertisementFramework(kyMWebViewerLayout, this.advertisementFrameworkProvider.get());
    }

    public static void injectAdvertisementFramework(KyMWebViewerLayout kyMWebViewerLayout, AdvertisementFramework advertisementFramework) {
        kyMWebViewerLayout.advertisementFramework = advertisementFramework;
    }
}
