/*
 * RxJava consumer whose kind picks both the target's type and how each received value is handled.
 * Kind 0 finishes a BaseActivity when a ReaderEvent arrives; BaseActivity.onCreate subscribes it
 * this way. Kind 2 reposts an int array on EventBus as a ResultEvent tagged with the target
 * string. Kind 1 fills a PlaybackFragment's views from a loaded Campaign. Any other kind treats
 * the value as a load error for an ArticleDetailsView. A target or value whose type does not match
 * the kind throws ClassCastException.
 */
package app.newspaper.actions;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import events.EventBus;
import campaigns.CampaignConsumer;
import campaigns.CloseClickListener;
import campaigns.FragmentConsumer;
import campaigns.FragmentRunnable;
import campaigns.HotspotsClickListener;
import campaigns.PlaybackFragment;
import data.Campaign;
import session.UserSession;
import app.di2.AppComponent2;
import events.ResultEvent;
import providers.ProviderRegistry;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class DispatchConsumer implements Consumer<Object> {
    public final int kind;
    public final Object target;

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                BaseActivity baseActivity = (BaseActivity) target;
                BaseActivity.ReaderEvent event = (BaseActivity.ReaderEvent) obj;
                // An activity that is already finishing is left alone, so repeated events call
                // finish only once.
                if (!baseActivity.isFinishing()) {
                    baseActivity.finish();
                    return;
                }
                return;
            case 2:
                String str = (String) target;
                EventBus.instance.post(new ResultEvent(str, (int[]) obj));
                return;
            default:
                ArticleDetailsView articleDetailsView = (ArticleDetailsView) target;
                Throwable error = (Throwable) obj;
                // The loading flag is cleared before the visibility refresh, so the layout is
                // recomputed for the not-loading state.
                articleDetailsView.isLoading = false;
                articleDetailsView.refreshDetailsLayoutVisibility();
                // A buying-required error shows no toast. Every other error shows its message with
                // the long duration.
                if (!(error instanceof IssueBuyingRequiredException)) {
                    Toast.makeText(articleDetailsView.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            case 1:
                PlaybackFragment playbackFragment = (PlaybackFragment) target;
                Campaign campaign = (Campaign) obj;
                // The campaign is stored first because every later step reads it back from the
                // fragment.
                playbackFragment.campaign = campaign;
                // The provider is looked up by the campaign's source key, and a new one is created
                // from the registry entry for each campaign; an unknown key leaves no provider.
                if (ProviderRegistry.providers.containsKey(campaign.source.key)) {
                    playbackFragment.provider = ProviderRegistry.providers.get(campaign.source.key).create();
                } else {
                    playbackFragment.provider = null;
                }
                // With a provider, loading continues on the root view's queue. Without one, the
                // spinner is hidden, a connection toast is shown and handleLoadError
                // runs.
                if (playbackFragment.provider != null) {
                    playbackFragment.rootView.post(new FragmentRunnable(playbackFragment, 0));
                } else {
                    playbackFragment.loadingView.setVisibility(View.GONE);
                    Toast.makeText(playbackFragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
                    playbackFragment.handleLoadError();
                }
                // This FragmentConsumer subscription is made whether or not a provider was found,
                // and it ends when the fragment's disposables are cleared.
                playbackFragment.disposables.add(UserSession.getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new FragmentConsumer(playbackFragment, 0)));
                // Without a configured colour the background is opaque black
                int backgroundColor = Color.BLACK;
                if (!TextUtils.isEmpty(playbackFragment.campaign.backgroundColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse. OR-ing with 0xff000000 forces full opacity, so "#80112233" becomes
                    // 0xff112233.
                    backgroundColor = 0xff000000 | Color.parseColor(playbackFragment.campaign.backgroundColor);
                }
                playbackFragment.rootView.setBackgroundColor(backgroundColor);
                // The gradient runs from the same RGB at zero alpha down to the opaque colour: for
                // 0xff112233, from 0x00112233 to 0xff112233.
                playbackFragment.gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0xffffff & backgroundColor, backgroundColor}));
                // The banner is shown, and its consumer subscribed, only when the campaign has a
                // banner URL.
                if (!TextUtils.isEmpty(playbackFragment.campaign.bannerUrl)) {
                    playbackFragment.bannerView.setVisibility(View.VISIBLE);
                    playbackFragment.disposables.add(UserSession.getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new CampaignConsumer(playbackFragment, campaign)));
                } else {
                    playbackFragment.bannerView.setVisibility(View.GONE);
                }
                playbackFragment.titleView.setTextColor(playbackFragment.campaign.textColor);
                playbackFragment.subtitleView.setTextColor(playbackFragment.campaign.textColor);
                playbackFragment.infoView.setTextColor(playbackFragment.campaign.textColor);
                playbackFragment.titleView.setText(playbackFragment.campaign.title);
                // An empty subtitle hides its view; a present subtitle only sets the text and does
                // not change visibility.
                if (TextUtils.isEmpty(playbackFragment.campaign.subtitle)) {
                    playbackFragment.subtitleView.setVisibility(View.GONE);
                } else {
                    playbackFragment.subtitleView.setText(playbackFragment.campaign.subtitle);
                }
                // The badge is shown only for limited campaigns.
                playbackFragment.badgeView.setVisibility(campaign.type == Campaign.TYPE_LIMITED ? View.VISIBLE : View.GONE);
                // Without a badge colour, the badge uses the pressreader_main_green resource.
                playbackFragment.badgeView.setBackgroundColor(TextUtils.isEmpty(playbackFragment.campaign.badgeColor)
                        ? playbackFragment.getResources().getColor(R.color.pressreader_main_green)
                        : Color.parseColor(playbackFragment.campaign.badgeColor));
                // The dialog needs an attached activity, and then appears for every campaign that
                // is not limited, or for a limited one with zero remaining issues. For example, a
                // limited campaign with 3 issues left shows no dialog.
                if (playbackFragment.getActivity() != null && (campaign.type != Campaign.TYPE_LIMITED || campaign.remainingIssues == 0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(playbackFragment.getActivity());
                    builder.setTitle(R.string.campaign_all_issues_claimed);
                    builder.setMessage(R.string.campaign_all_issues_claimed_description);
                    builder.setPositiveButton(R.string.close, new CloseClickListener(playbackFragment, 0));
                    // The hotspots button is added only when hotspot settings are enabled.
                    if (AppComponent2.getInstance().getAppConfiguration().hotspotSettings.enabled) {
                        builder.setNegativeButton(R.string.hotspots, new HotspotsClickListener(playbackFragment));
                    }
                    builder.show();
                    return;
                }
                return;
        }
    }

    public DispatchConsumer(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
