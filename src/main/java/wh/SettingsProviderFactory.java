package wh;

/** Makes a new SettingsKey on each get(); Companion.INSTANCE is the shared factory. */
public final class SettingsProviderFactory implements dagger.internal.Provider {

    public static final class Companion {
        public static final SettingsProviderFactory INSTANCE = new SettingsProviderFactory();
    }

    @Override
    public Object get() {
        return new SettingsKey();
    }
}
