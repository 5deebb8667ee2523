package app.di2;

import java.util.Map;

import inject.ConfigProvider;
import provision.Provider;
import viewmodel.ViewModel;

public final class ViewModelMapFactoryProvider implements Provider {
    public final ConfigProvider<Map<Class<? extends ViewModel>, ConfigProvider<ViewModel>>> mapProvider;

    public ViewModelMapFactoryProvider(ConfigProvider<Map<Class<? extends ViewModel>, ConfigProvider<ViewModel>>> configProvider) {
        this.mapProvider = configProvider;
    }

    @Override
    public final Object get() {
        // Each get() reads the map again and wraps it in a new ViewModelFactory; nothing is cached
        // here.
        Map map = this.mapProvider.get();
        ViewModelFactory viewModelFactory = new ViewModelFactory(map);
        return viewModelFactory;
    }
}
