/*
 * Result callback whose kind decides both the target type and what the incoming value is. Kinds 0
 * and 1 take a throwable for a fragment or a gift view holder, and kind 2 takes a Bitmap for a
 * collection image holder. Any other kind takes a disposable handle and uses it to start a
 * download.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Objects;

import app.ralraro.ui.CampaignGiftViewHolder;
import app.ralraro.ui.ThumbnailRequest;

import app.di.AppComponent;

import app.homefeed.CollectionAdapter;

import activity.ActivityProvider;

import app.download.DownloadTask;

public final class ResultConsumer implements xp.e_2 {

    public final int kind;
    public final Object target;

    public ResultConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                CollectionEditFragment owner = (CollectionEditFragment) this.target;
                Throwable th = (Throwable) obj;
                // Loading is hidden before the error is shown, so the fragment leaves its busy
                // state even on failure.
                owner.hideLoading();
                owner.showError(th);
                return;
            case 1:
                CampaignGiftViewHolder campaignGiftViewHolder = (CampaignGiftViewHolder) target;
                Throwable th2 = (Throwable) obj;
                int i = CampaignGiftViewHolder.VIEW_TYPE;
                campaignGiftViewHolder.hideLoading();
                Toast.makeText(ActivityProvider.getActivity(campaignGiftViewHolder.itemView.getContext()), th2.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return;
            case 2:
                CollectionAdapter.CollectionImageHolder imageHolder = (CollectionAdapter.CollectionImageHolder) target;
                Bitmap bitmap = (Bitmap) obj;
                ViewGroup.LayoutParams layoutParams = imageHolder.imageView.getLayoutParams();
                // Keeps the bitmap's aspect ratio at the view's current height. For example, a
                // 200px-high view showing a 400x300 bitmap gets width 200/300*400, which truncates
                // to 266.
                layoutParams.width = (int) (imageHolder.imageView.getHeight() * 1.0f / bitmap.getHeight() * bitmap.getWidth());
                imageHolder.imageView.setLayoutParams(layoutParams);
                imageHolder.imageView.setImageBitmap(bitmap);
                return;
            default:
                DownloadTask downloadTask = (DownloadTask) this.target;
                wp.b_2 disposable = (wp.b_2) obj;
                Objects.requireNonNull(downloadTask);
                // The new download handle is stored on the task, replacing any earlier one. The
                // received disposable is wrapped in a ThumbnailRequest with 1 as its second
                // argument.
                downloadTask.disposable = AppComponent.getInstance().getServices().downloadResource(downloadTask.url, downloadTask.type, new ThumbnailRequest(disposable, 1));
        }
    }
}
