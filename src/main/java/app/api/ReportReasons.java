/*
 * Maps report reason indices 0 to 4 to their labels in a SparseArray. It also builds the request
 * for an article's direct link: a GET to v1/articles/{id}/directlink/ whose response UrlFormatter
 * maps to a String using the issue cid.
 */
package app.api;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import account.store.UrlFormatter;

public final class ReportReasons {
    public static SparseArray<String> REASONS;

    static {
        REASONS = new SparseArray<>();
        REASONS.put(0, "Spam");
        REASONS.put(1, "Unlawful");
        REASONS.put(2, "Harassment");
        REASONS.put(3, "Indecent");
        REASONS.put(4, "Irrelevant");
    }

    public static io.reactivex.Single<String> getDirectLink(Service service, String articleId, String issueCid) {
        return new RestRequest(service, String.format("v1/articles/%s/directlink/", new Object[]{articleId})).get().map(new UrlFormatter(issueCid, 2));
    }
}
