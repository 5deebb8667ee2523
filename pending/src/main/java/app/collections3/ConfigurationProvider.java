/*
 * Returns a new CollectionsConfiguration on every get() call; only the provider itself is shared
 * through the holder's instance.
 */
package app.collections3;

public final class ConfigurationProvider implements hp.d_2 {

    public static final class SingletonHolder {
        public static final ConfigurationProvider INSTANCE = new ConfigurationProvider();
    }

    @Override
    public final Object get() {
        return new CollectionsConfiguration();
    }
}
