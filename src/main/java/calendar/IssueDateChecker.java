package calendar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.util.List;

import app.catalog.LatestIssuesRepository;
import app.ui.Resource;
import kotlin.Pair;

/**
 * Tells whether the issue calendar can be offered for a publication: it can once the latest
 * issues of that publication have been loaded and there is more than one issue date to choose.
 * The repository is shared with the navigation panels, which load the dates through it.
 */
public final class IssueDateChecker {
    private final LatestIssuesRepository repository = new LatestIssuesRepository();

    public LatestIssuesRepository getRepository() {
        return repository;
    }

    public boolean isAvailable(Pair<Service, String> key) {
        if (key == null || key.getFirst() == null || key.getSecond() == null) {
            return false;
        }
        Resource<List<CatalogItem>> resource = repository.getIssueSubject(key).getValue();
        if (resource == null) {
            return false;
        }
        List<CatalogItem> issues = resource.dataOrNull();
        if (issues == null) {
            // Nothing loaded yet: start loading so a later check can answer.
            repository.observeFirstPage(key, null);
            return false;
        }
        return issues.size() > 1;
    }

    public void dispose() {
        repository.clear();
    }
}
