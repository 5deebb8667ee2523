/*
 * Applies a follow-state change to an article details view. When the update's user id matches the
 * profile the view shows, it copies the new followed flag onto that profile and redraws the follow
 * button.
 */
package app.article.popup;

import app.reader.toolbar.ProfileUpdate;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import social.profile.UserProfile;

public final class ArticleStatusListener implements p1.o_2 {
    public final ArticleDetailsView detailsView;

    public ArticleStatusListener(ArticleDetailsView articleDetailsView) {
        this.detailsView = articleDetailsView;
    }

    @Override
    public final void a(Object value) {
        ArticleDetailsView articleDetailsView = this.detailsView;
        ProfileUpdate profileUpdate = (ProfileUpdate)value;
        UserProfile profile = articleDetailsView.followState;
        // With no profile shown, or with an update for another user, nothing changes.
        if (profile != null && profileUpdate.userId.equals(profile.profileId)) {
            articleDetailsView.followState.followed = profileUpdate.state.followed;
            articleDetailsView.updateFollowButton();
        }
    }
}
