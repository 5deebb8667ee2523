package app.account3;

import dagger.internal.Factory;

/** Makes a new CcDataMapper on every get(); the component caches it where it wants one. */
public final class CcDataMapperFactory implements Factory<CcDataMapper> {

    @Override
    public CcDataMapper get() {
        return new CcDataMapper();
    }

    public static final class SingletonHolder {
        public static final CcDataMapperFactory instance = new CcDataMapperFactory();
    }
}
