/*
 * Builds a GeneralInfoProvider from the GeneralInfo of the current AppComponent2, choosing the
 * debug or the regular app name by the build flags. The stored RadioViewModel is only checked for
 * null. Each get() reads the component again and returns a new object.
 */
package app.di2;

import app.config2.GeneralInfo;
import ii.GeneralInfoProvider;

import java.util.Objects;

import provision.Provider;

public final class AnalyticsParamsProvider implements Provider {
    public final RadioViewModel configSource;

    public AnalyticsParamsProvider(RadioViewModel configSource) {
        this.configSource = configSource;
    }

    @Override
    public final Object get() {
        RadioViewModel radioViewModel = this.configSource;
        Objects.requireNonNull(radioViewModel);
        AppComponent2 appComponent2 = AppComponent2.current();
        GeneralInfo generalInfo = appComponent2.generalInfo;
        // appName is debugName when buildFlags.debug is true and name otherwise. So in a debug
        // build the first two constructor arguments can differ, while in a release build both are
        // name.
        String appName = AppComponent2.current().getAppConfiguration().buildFlags.debug ? generalInfo.debugName : generalInfo.name;
        String name = generalInfo.name;
        String code = generalInfo.code;
        String domain = generalInfo.domain;
        String key = generalInfo.key;
        String flavor = generalInfo.flavor;
        String packageName = generalInfo.packageName;
        String path = generalInfo.path;
        int buildNumber = generalInfo.getBuildNumber();
        GeneralInfoProvider generalInfoProvider = new GeneralInfoProvider(appName, name, code, domain, key, flavor, packageName, path, buildNumber);
        return generalInfoProvider;
    }
}
