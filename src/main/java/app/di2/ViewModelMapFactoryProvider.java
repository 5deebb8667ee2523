/*
 * Builds a ViewModelFactory over the class-to-provider map that the wrapped provider returns. Each
 * get() fetches the map again and creates a new factory, so any caching is left to whatever wraps
 * this provider.
 */
package app.di2;

import java.util.Map;

public final class ViewModelMapFactoryProvider implements dagger.internal.Provider<ViewModelFactory> {
    public final javax.inject.Provider<? extends Map<Class<?>, ? extends javax.inject.Provider<?>>> mapProvider;

    public ViewModelMapFactoryProvider(javax.inject.Provider<? extends Map<Class<?>, ? extends javax.inject.Provider<?>>> configProvider) {
        this.mapProvider = configProvider;
    }

    @Override
    public final ViewModelFactory get() {
        Map<Class<?>, ? extends javax.inject.Provider<?>> map = this.mapProvider.get();
        return new ViewModelFactory(map);
    }
}
