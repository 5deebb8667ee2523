/*
 * Dagger provider that asks its three injected providers for a MediaConnection, a ServiceManager
 * and a ReadingMapHelper, in that order. It passes them to the PlaybackViewModel constructor in
 * the same order.
 */
package playback;

import app.automedia.MediaConnection;
import com.evsanor.pressreader.android.core.ServiceManager;
import readingmap.ReadingMapHelper;

public final class PlayerFactory implements dagger.internal.Provider<PlaybackViewModel> {
    public final javax.inject.Provider<MediaConnection> primaryProvider;
    public final javax.inject.Provider<ServiceManager> coreProvider;
    public final javax.inject.Provider<ReadingMapHelper> prefsProvider;

    public PlayerFactory(
            javax.inject.Provider<MediaConnection> primaryProvider,
            javax.inject.Provider<ServiceManager> coreProvider, javax.inject.Provider<ReadingMapHelper> prefsProvider) {
        this.primaryProvider = primaryProvider;
        this.coreProvider = coreProvider;
        this.prefsProvider = prefsProvider;
    }

    /**
     * Nothing is cached: two calls give two separate view models.
     */
    @Override public PlaybackViewModel get() {
        return new PlaybackViewModel(primaryProvider.get(), coreProvider.get(), prefsProvider.get());
    }
}
