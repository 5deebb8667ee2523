package app.library3;

import java.util.ArrayList;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Action;

/**
 * Syncs the library messages of one service. A refresh of the whole library counts as a manual
 * sync, which goes on to a full sync; any other refresh is automatic.
 */
public final class LayoutChangeListener implements Action {
    public final MyLibraryCatalog catalog;
    public final Service service;
    public final boolean refresh;

    public LayoutChangeListener(MyLibraryCatalog catalog, Service service, boolean refresh) {
        this.catalog = catalog;
        this.service = service;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        catalog.syncMessages(service, new ArrayList<MyLibraryItem>(), new ArrayList<MyLibraryItem>(), !refresh);
    }
}
