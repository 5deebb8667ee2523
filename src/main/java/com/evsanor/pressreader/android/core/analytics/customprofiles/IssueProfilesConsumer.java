/*
 * Writes a fetched list of issue profiles into the manager's persistent issue cache under the key
 * it was built with; it serves as the success side effect of an issue request.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class IssueProfilesConsumer implements Consumer<List<AnalyticProfile>> {

    public final ProfileManager manager;
    public final String key;

    public IssueProfilesConsumer(ProfileManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void accept(List<AnalyticProfile> profiles) {
        manager.issueCache.put(key, profiles);
    }
}
