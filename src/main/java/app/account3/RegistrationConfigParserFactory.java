package app.account3;

import dagger.internal.Factory;

/** Makes a new RegistrationConfigParser on every get(); the component caches it where it wants one. */
public final class RegistrationConfigParserFactory implements Factory<RegistrationConfigParser> {

    @Override
    public RegistrationConfigParser get() {
        return new RegistrationConfigParser();
    }

    public static final class SingletonHolder {
        public static final RegistrationConfigParserFactory instance = new RegistrationConfigParserFactory();
    }
}
