package app.account3;

import dagger.internal.Factory;

/** Makes a new AccountService on every get(); the component caches it where it wants one. */
public final class AccountServiceFactory implements Factory<AccountService> {

    @Override
    public AccountService get() {
        return new AccountService(new ki.RequestHelper());
    }

    public static final class SingletonHolder {
        public static final AccountServiceFactory instance = new AccountServiceFactory();
    }
}
