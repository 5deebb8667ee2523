/*
 * Plain container of eight public, non-final fields holding module objects, with no methods or
 * checks; each field stays null until some caller assigns it.
 */
package app.di6;

import network.NetworkModule;

import app.di2.AdFrameworks;
import app.di2.ContextHolder;
import app.di2.DefaultModule;

import modules.ApiModule;
import modules.AppModule;
import modules.CacheModule;

public final class ServiceHolder {
    public ApiModule logger;
    public CacheModule syncManager;
    public ContextHolder userSession;
    public AdFrameworks downloadQueue;
    public NetworkModule pageCache;
    public AppModule cacheStore;
    public AppModule fileStore;
    public DefaultModule readerState;
}
