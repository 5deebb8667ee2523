package app.account3;

import dagger.internal.Factory;

/** Makes a new AccountProfileParser on every get(); the component caches it where it wants one. */
public final class AccountProfileParserFactory implements Factory<AccountProfileParser> {

    @Override
    public AccountProfileParser get() {
        return new AccountProfileParser();
    }

    public static final class SingletonHolder {
        public static final AccountProfileParserFactory instance = new AccountProfileParserFactory();
    }
}
