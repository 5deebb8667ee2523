/*
 * Builds a new ArticlePreviewPresenter on each get call. It pulls a page selector and the app
 * configuration from two injected providers at that moment, so each presenter gets whatever
 * instances those providers return at that call.
 */
package app.flow.events;

import app.config2.AppConfiguration;
import app.seltanix.render.PageSelector;

import hp.d_2;

import tq.a_2;

public final class FactoryProvider implements d_2 {
    public final a_2<AppConfiguration> settingsProvider;
    public final a_2<PageSelector> pageSelectorProvider;

    /**
     * The page selector provider comes first here, which is the reverse of the field declaration
     * order.
     */
    public FactoryProvider(a_2<PageSelector> pageSelectorProvider, a_2<AppConfiguration> settingsProvider) {
        this.pageSelectorProvider = pageSelectorProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        PageSelector pageSelector = this.pageSelectorProvider.get();
        AppConfiguration appConfiguration = this.settingsProvider.get();
        return new ArticlePreviewPresenter(pageSelector, appConfiguration);
    }
}
