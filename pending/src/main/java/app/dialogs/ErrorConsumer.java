/*
 * Error callback shared by several owners, where kind decides how target is treated. Kind 0
 * forwards the throwable to a collection-edit fragment, and kind 1 ends a gift view holder's
 * loading and shows an error dialog. Any other kind cancels a download task. Note that the
 * constructor takes target first and kind second.
 */
package app.dialogs;

import android.app.Activity;

import com.evsanor.globe2go.android.R;

import app.ralraro.ui.CampaignGiftViewHolder;

import app.di.AppComponent;

import activity.ActivityProvider;

import app.download.DownloadTask;

public final class ErrorConsumer implements xp.e_2 {

    public final int kind;
    public final Object target;

    public ErrorConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object throwable) {
        switch (kind) {
            case 0:
                ((CollectionEditFragment) this.target).showError((Throwable) throwable);
                return;
            case 1:
                CampaignGiftViewHolder campaignGiftViewHolder = (CampaignGiftViewHolder) target;
                Throwable th = (Throwable) throwable;
                int i = CampaignGiftViewHolder.VIEW_TYPE;
                campaignGiftViewHolder.hideLoading();
                Activity activity = ActivityProvider.getActivity(campaignGiftViewHolder.itemView.getContext());
                // When the view's context does not resolve to an Activity, no dialog is shown, but
                // loading has already been hidden.
                if (activity != null) {
                    String msg = th.getMessage();
                    // A throwable with no message produces an empty dialog body instead of a null
                    // one.
                    if (msg == null) {
                        msg = "";
                    }
                    AppComponent.getInstance().getServices().createMessageDialog(activity, AppComponent.getInstance().context.getString(R.string.error_dialog_title), msg).show();
                    return;
                }
                return;
            default:
                ((DownloadTask) this.target).cancel();
        }
    }
}
