/*
 * Factory that creates a new CustomProfilesAnalytics from the injected context provider on every
 * get call, with nothing kept between calls.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

public final class ProfileManagerFactory implements hp.d_2 {
    public final tq.a_2<Context> contextProvider;

    public ProfileManagerFactory(tq.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new CustomProfilesAnalytics(contextProvider.get());
    }
}
