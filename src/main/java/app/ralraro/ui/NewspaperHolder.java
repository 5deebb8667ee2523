/*
 * Feed row for a publication. bind stores the catalog item and its stories, shows the favourite
 * state, sizes the row from the viewport width and starts loading the cover. When a DrawableTarget
 * delivers the cover, it fills imageBounds and calls updateImageSize again, which then shows the
 * NewspaperListView of stories sized to the cover's aspect ratio. Rx subscriptions go into a
 * CompositeDisposable that recycle clears along with the image requests. viewport must be set, as
 * bind does, before updateImageSize or loadCover runs.
 */
package app.ralraro.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.reading.seltanix.views.NewspaperListView;
import com.evsanor.pressreader.android.reading.seltanix.views.animatedimage.AnimatedImageSwitcher;

import java.util.ArrayList;

import app.api.ImageUrls;
import app.article.popup.ArticleViewMode;
import app.di2.AppComponent2;
import app.seltanix.render.PageSelector;
import covers.CoverRequest;
import display.DisplayUtils;
import app.feed.items.ArticleItem;
import app.feed.items.NewspaperCardItem;
import imaging.ImageRequests;
import images.ArticleImageLoader;
import listeners.ArticleListener;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;

public final class NewspaperHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;
    /**
     * Holds the cover's pixel size in right and bottom; a zero width or height means no cover size
     * is known yet.
     */
    public final Rect imageBounds = new Rect();
    public final String TAG = NewspaperHolder.class.getSimpleName();
    /**
     * Both minimums are added to the image height in updateImageSize.
     */
    public final int minWidth = (int) (62 * DisplayUtils.density);
    public final int minHeight = (int) (108 * DisplayUtils.density);
    public final NewspaperListView listView;
    public final ImageView favoriteIcon;
    public final TextView favoriteText;
    public final ProgressBar favoriteProgress;
    public final View tintView;
    /**
     * coverTarget and imageTarget are cleared and nulled in recycle; imageTarget is also cleared
     * at the start of every loadCover.
     */
    public DrawableTarget coverTarget;
    public CompositeDisposable disposables = new CompositeDisposable();
    public boolean isFavorite;
    public View favoriteButton;
    public AnimatedImageSwitcher backgroundSwitcher;
    public CatalogItem publication;
    public ArrayList stories;
    public PageSelector viewport;
    public ArticleListener listener;
    public Service service;
    public DrawableTarget imageTarget;

    public NewspaperHolder(View itemView) {
        super(itemView);
        backgroundSwitcher = itemView.findViewById(R.id.background);
        listView = itemView.findViewById(R.id.newspaperListView);
        favoriteIcon = itemView.findViewById(R.id.favoriteIcon);
        favoriteText = itemView.findViewById(R.id.favoriteText);
        favoriteProgress = itemView.findViewById(R.id.favoriteProgress);
        tintView = itemView.findViewById(R.id.tintView);
        favoriteButton = itemView.findViewById(R.id.favorite);

        // A click toggles isFavorite and redraws the button from it.
        favoriteButton.setOnClickListener(v -> {
            isFavorite = !isFavorite;
            updateFavoriteState();
        });

        // The story list reports to a HolderArticleListener that wraps this holder.
        listView.setListener(new HolderArticleListener(this));
    }

    @Override
    public final void recycle() {
        Context context = itemView.getContext();
        // clear disposes pending favourite and URL subscriptions so their results cannot reach a
        // recycled row. Unlike dispose, it leaves the container usable for the next bind.
        disposables.clear();
        ImageRequests.clearView(context, backgroundSwitcher.getBackgroundImage());
        ImageRequests.clearView(context, backgroundSwitcher.getForegroundImage());

        ImageRequests.clearTarget(context, imageTarget);
        imageTarget = null;
        ImageRequests.clearTarget(context, coverTarget);
        coverTarget = null;

        // Dropping the adapter and zeroing imageBounds means the next updateImageSize creates a
        // fresh adapter only after a new cover size is known.
        listView.setAdapter(null);
        imageBounds.right = 0;
        imageBounds.bottom = 0;
    }

    @Override
    public final void updateParallax(int translation) {
        // The list slides by half the translation, and only on the first call or when that half is
        // below the last value. For example, 400 then 300 moves it to 200 then 150, and a later
        // 500 is ignored.
        translation /= 2;
        if (lastHeight == -1 || lastHeight > translation) {
            lastHeight = translation;
            listView.setTranslationX(translation);
        }
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader imageLoader, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        NewspaperCardItem catalogModel = (NewspaperCardItem) model;

        this.service = service;
        this.publication = catalogModel.catalogItem;
        this.stories = catalogModel.stories;

        String cid = catalogModel.catalogItem.cid;
        // isMyNewspaper runs on the io scheduler and its result is observed on the main thread,
        // where it sets the flag and redraws the button. On error, the button is redrawn with the
        // current flag.
        Single<Boolean> favoriteSingle = Single.fromCallable(() -> AppComponent2.get().getCatalogRepository().isMyNewspaper(cid, service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver<Boolean> favoriteObserver = new ConsumerSingleObserver<>(favorite -> {
            isFavorite = favorite;
            updateFavoriteState();
        }, error -> updateFavoriteState());
        favoriteSingle.subscribe(favoriteObserver);
        disposables.add(favoriteObserver);

        viewport = pageSelector;
        this.listener = listener;
        // Until the lookup returns, the button shows the catalog item's subscribed value; the
        // result delivered on the main thread replaces it later.
        isFavorite = publication.subscribed;
        updateFavoriteState();
        // viewport and listener are assigned before these calls because updateImageSize and
        // loadCover read them.
        updateImageSize();
        loadCover(publication, false);
    }

    public final void loadCover(CatalogItem item, boolean animated) {
        Context context = itemView.getContext();
        // Any earlier image request is cleared first, so a slow previous load cannot land in this
        // row.
        ImageRequests.clearTarget(context, imageTarget);
        imageTarget = null;
        CoverRequest coverRequest = new CoverRequest(item);
        // The cover is requested at half the viewport width, e.g. 540 for 1080.
        int width = (int) (viewport.width / 2.0);
        coverRequest.width = width;
        // With no service, nothing is loaded. Otherwise, thumbnail URLs are delivered on the main
        // thread to CoverLoadAction, and ON_ERROR_MISSING sends any error to
        // RxJavaPlugins.onError.
        if (service != null) {
            Single<String> urlsSingle = ImageUrls.loadThumbnailUrls(service)
                    .observeOn(AndroidSchedulers.mainThread());
            CoverLoadAction action = new CoverLoadAction(this, context, coverRequest, animated);
            ConsumerSingleObserver<String> observer = new ConsumerSingleObserver<>(action, Functions.ON_ERROR_MISSING);
            urlsSingle.subscribe(observer);
            disposables.add(observer);
        }
    }

    public final void updateImageSize() {
        int viewportWidth = viewport.width;
        // The padding of the shadow2 drawable is added to the height so the background also covers
        // the shadow.
        Rect padding = new Rect();
        itemView.getContext().getResources().getDrawable(R.drawable.shadow2).getPadding(padding);
        // The image width is the viewport minus 20dp on each side, divided by 1.25. At density 3
        // and a 1080 viewport, that is (1080 - 120)/1.25 = 768.
        int imageWidth = (int) ((viewportWidth - ((int) (20 * DisplayUtils.density)) * 2) / 1.25f);
        // Without a cover size, the image height is the viewport minus both minimums. With one, it
        // follows the cover's aspect ratio: a 768-wide image of a 600x900 cover gets 1152.
        int imageHeight = viewportWidth - minHeight - minWidth;
        if (imageBounds.width() > 0 && imageBounds.height() > 0) {
            imageHeight = (int) (1.0f * imageWidth * imageBounds.height() / imageBounds.width());
        }
        // Adding both minimums back means that, without a cover size, height equals the viewport
        // width before the shadow padding is added.
        int height = minHeight + minWidth + imageHeight;
        int totalHeight = height + padding.top + padding.bottom;
        backgroundSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(viewportWidth, totalHeight));

        tintView.getLayoutParams().width = viewportWidth;
        tintView.getLayoutParams().height = totalHeight;
        tintView.requestLayout();

        // The story list is shown only once the cover size is known. Its items take the computed
        // image size, and the adapter is created once, then reused and refreshed with the stories.
        if (imageBounds.width() > 0 && imageBounds.height() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.itemWidth = imageWidth;
            listView.itemHeight = imageHeight;
            listView.listener = listener;
            listView.pageSelector = viewport;
            NewspaperListView.NewspaperAdapter adapter = (NewspaperListView.NewspaperAdapter) listView.getAdapter();
            if (adapter == null) {
                adapter = listView.new NewspaperAdapter();
                listView.setAdapter(adapter);
            }
            // The adapter gets a reference to the same stories list.
            adapter.items = stories;
            adapter.notifyDataSetChanged();
        } else{
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateFavoriteState() {
        // Every call hides the progress bar, re-enables the button and picks the icon and text
        // from isFavorite.
        favoriteProgress.setVisibility(View.INVISIBLE);
        favoriteButton.setEnabled(true);
        favoriteIcon.setImageResource(isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        favoriteText.setText(isFavorite ? R.string.my_publication : R.string.add_my_publications);
    }
}
