package campaigns;

import io.reactivex.functions.Consumer;
import session.UserSession;

/**
 * Session changes on the campaign screen (kind 0): the offer text follows the new session, and
 * the action is offered only when the partner's provider exists.
 */
public final class FragmentConsumer implements Consumer<UserSession> {
    public final PlaybackFragment fragment;
    public final int kind;

    public FragmentConsumer(PlaybackFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void accept(UserSession session) {
        PlaybackFragment fragment = this.fragment;
        if (!fragment.isAdded() || fragment.campaign == null) {
            return;
        }
        fragment.infoView.setText(fragment.campaign.info);
        fragment.actionButton.setEnabled(fragment.provider != null);
    }
}
