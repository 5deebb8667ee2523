package app.di2;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

/**
 * Makes the view models of a component's graph: the provider bound to the asked class (or to a
 * class it extends) builds it.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final Map<Class<?>, ? extends javax.inject.Provider<?>> providers;

    public ViewModelFactory(Map<Class<?>, ? extends javax.inject.Provider<?>> providers) {
        this.providers = providers;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        javax.inject.Provider<?> provider = providers.get(modelClass);
        if (provider == null) {
            for (Map.Entry<Class<?>, ? extends javax.inject.Provider<?>> entry : providers.entrySet()) {
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    provider = entry.getValue();
                    break;
                }
            }
        }
        if (provider == null) {
            throw new IllegalArgumentException("No view model bound to " + modelClass.getName());
        }
        return modelClass.cast(provider.get());
    }
}
