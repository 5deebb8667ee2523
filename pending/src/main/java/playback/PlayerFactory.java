package playback;

import automedia.AutoMediaRepository;
import com.evsanor.pressreader.android.core.ServiceManager;
import preferences.PreferencesStore;

/**
 * Each get call builds a new PlaybackViewModel from the repository, service manager and
 * preferences its providers return at that moment.
 */
public final class PlayerFactory implements hp.d_2 {
    public final tq.a_2<AutoMediaRepository> primaryProvider;
    public final tq.a_2<ServiceManager> coreProvider;
    public final tq.a_2<PreferencesStore> prefsProvider;

    public PlayerFactory(
            tq.a_2<AutoMediaRepository> primaryProvider,
            tq.a_2<ServiceManager> coreProvider, tq.a_2<PreferencesStore> prefsProvider) {
        this.primaryProvider = primaryProvider;
        this.coreProvider = coreProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override public PlaybackViewModel get() {
        return new PlaybackViewModel(primaryProvider.get(), coreProvider.get(), prefsProvider.get());
    }
}
