package appcore;

import extensions.ExtensionSet;

/**
 * The two extension sets of the app: the app's own extensions and those plugins bring.
 */
public final class ExtensionsModule {
    public final ExtensionSet appExtensions;
    public final ExtensionSet pluginExtensions;

    public ExtensionsModule(ExtensionSet appExtensions, ExtensionSet pluginExtensions) {
        this.appExtensions = appExtensions;
        this.pluginExtensions = pluginExtensions;
    }

    /** Every extension, the app's first. */
    public ExtensionSet all() {
        ExtensionSet all = new ExtensionSet();
        all.addAll(appExtensions);
        all.addAll(pluginExtensions);
        return all;
    }
}
