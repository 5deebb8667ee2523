package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.List;

/**
 * Stores fetched issue profiles in the manager's persistent issueCache under key, the
 * "catalogId/date" string.
 */
public final class IssueProfilesConsumer implements xp.e_2<List<AnalyticProfile>> {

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
