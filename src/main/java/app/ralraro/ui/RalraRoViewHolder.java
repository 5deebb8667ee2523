/*
 * Card holder that looks up its optional views once, styles the text in the constructor, and
 * rebinds everything from an ArticleCardModel on each bind. bind delegates to bindArticle, which
 * sets the texts, sets visibility from the card's options and sets click handlers. When an image
 * is shown, bindArticle calls bindImage, which sizes the frame through the overridable
 * getImageLayoutParams. bind then runs anyFilter, so the filter sees a fully bound card. recycle
 * cancels the image load and drops the card and the listener.
 */
package app.ralraro.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.article.model.Article;
import app.article.model.Article2;
import app.article.model.ArticleText2;
import app.article.popup.ArticleViewMode;
import app.feed.items.ArticleCardModel;
import app.feed.items.ArticleItem;
import app.seltanix.render.ArticleTextStyler;
import app.seltanix.render.PageSelector;
import images.ArticleImageLoader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import listeners.ArticleListener;

/**
 * Card of one article: title, summary, an image frame and a footer with the source and a
 * bookmark. A click on the card opens the article, a click on the bookmark saves it. Subclasses
 * change the text layout and the size of the image frame.
 */
public class RalraRoViewHolder extends ParallaxViewHolder {
    /**
     * Any of these views may be null when the layout lacks the id, which is why each use is
     * guarded.
     */
    public final TextView textView;
    public final TextView summaryView;
    public final View frameView;
    public final ImageView imageView;
    public final View footerView;
    public final TextView sourceView;
    public final View bookmarkContainer;
    public final ImageView bookmarkIcon;
    /** The card's menu button; its click opens the article's actions. */
    public final View actionButton;
    /** The view whose click opens the article. */
    public final View clickTarget;

    /**
     * The card of the current bind. getImageLayoutParams reads its width, and recycle resets it to
     * null.
     */
    public ArticleCardModel articleCard;
    public ArticleListener listener;
    /**
     * Runs at the end of every bind, for example to style the bookmark icon.
     */
    public Function1<RalraRoViewHolder, Unit> anyFilter;

    public RalraRoViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.title);
        summaryView = itemView.findViewById(R.id.summary);
        frameView = itemView.findViewById(R.id.image_frame);
        imageView = itemView.findViewById(R.id.image);
        footerView = itemView.findViewById(R.id.footer);
        sourceView = itemView.findViewById(R.id.source);
        bookmarkContainer = itemView.findViewById(R.id.bookmark_container);
        bookmarkIcon = itemView.findViewById(R.id.bookmark_icon);
        View more = itemView.findViewById(R.id.article_more);
        // Without a menu view the whole card becomes the menu target, which makes actionButton
        // equal to clickTarget.
        actionButton = more != null ? more : itemView;
        clickTarget = itemView;
        // Runs from the constructor, so any override runs before a subclass's own constructor
        // body. The overrides shown only touch textView, which is already assigned above.
        applyTextStyles();
    }

    public void applyTextStyles() {
        if (textView != null) {
            ArticleTextStyler.applyTitleStyle(textView);
        }
        if (summaryView != null) {
            ArticleTextStyler.applyDefaultBodyStyle(summaryView);
        }
    }

    /**
     * The cast requires every item bound here to be an ArticleCardModel.
     */
    @Override
    public void bind(@NonNull Service service, @NonNull ArticleItem model, @NonNull ArticleListener listener, ArticleImageLoader imageLoader, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        bindArticle((ArticleCardModel) model, listener, imageLoader, pageSelector, viewMode);
        if (anyFilter != null) {
            anyFilter.invoke(this);
        }
    }

    public void bindArticle(@NonNull ArticleCardModel model, @NonNull ArticleListener callback, ArticleImageLoader imageLoader, @NonNull PageSelector pageSelector, @NonNull ArticleViewMode viewMode) {
        articleCard = model;
        listener = callback;
        final Article article = model.article;

        if (textView != null) {
            ArticleText2 title = article.getCaptionLine(true);
            // Uses the plain title when there is no caption line. The title view is hidden when
            // showCaption is off.
            textView.setText(title != null ? title.text : article.getTitle());
            textView.setVisibility(model.options.showCaption ? View.VISIBLE : View.GONE);
        }
        if (summaryView != null) {
            String summary = article.getSummary();
            // Shown only when the option is on and the text is non-empty. A hidden summary gets
            // null text, so no stale text stays.
            boolean show = model.options.showSummary && !TextUtils.isEmpty(summary);
            summaryView.setText(show ? summary.trim() : null);
            summaryView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (sourceView != null) {
            String source = article.getSource();
            sourceView.setText(source);
        }
        if (footerView != null) {
            footerView.setVisibility(model.options.showFooter ? View.VISIBLE : View.GONE);
        }
        if (bookmarkContainer != null) {
            bookmarkContainer.setOnClickListener(v -> callback.handleSaveToFBEvent(article));
        }
        // These listeners capture this bind's article and callback, replacing those of the
        // previous bind.
        clickTarget.setOnClickListener(v -> callback.handleArticleClickedEvent(article));
        // When actionButton fell back to itemView it is the click target itself, and a second
        // listener would replace the one that opens the article.
        if (actionButton != clickTarget) {
            actionButton.setOnClickListener(v -> callback.handleShowProfileEvent(article));
        }

        Article2 photo = article.photo;
        if (frameView != null) {
            // The frame is shown only when the showImage option is on and there is a photo;
            // otherwise no image is loaded.
            if (model.options.showImage && photo != null) {
                frameView.setVisibility(View.VISIBLE);
                bindImage(imageLoader, pageSelector, photo);
            } else {
                frameView.setVisibility(View.GONE);
            }
        }
    }

    public void bindImage(ArticleImageLoader imageLoader, @NonNull PageSelector pageSelector, @NonNull Article2 image) {
        // The card's own width is preferred; pageSelector.width is used when the card has none.
        ViewGroup.LayoutParams params = getImageLayoutParams(pageSelector.width, image);
        // Params are applied only when the frame exists and sizing returned a result.
        if (params != null && frameView != null) {
            frameView.setLayoutParams(params);
        }
        if (imageView != null) {
            Glide.with(imageView.getContext()).load(image.getUrl()).into(imageView);
        }
    }

    /**
     * The frame keeps the card's width (or the given width before the card is laid out) and gets
     * the height of the image's aspect ratio.
     */
    public ViewGroup.LayoutParams getImageLayoutParams(int sourceWidth, Article2 image) {
        // Requires frameView to be non-null, which bindArticle checks before calling bindImage.
        // The frame's own params object is changed and returned.
        ViewGroup.LayoutParams params = frameView.getLayoutParams();
        int width = articleCard != null && articleCard.width > 0 ? articleCard.width : sourceWidth;
        if (params != null && image.layoutRect != null && image.layoutRect.width > 0 && width > 0) {
            // The product is computed as a long so that large widths cannot overflow an int. A
            // width of 1080 with an 800 by 600 rect gives 1080 * 600 / 800 = 810. A missing rect,
            // a zero rect width or a non-positive width leaves the height unchanged.
            params.height = (int) ((long) width * image.layoutRect.height / image.layoutRect.width);
        }
        return params;
    }

    @Override
    public void recycle() {
        if (imageView != null) {
            // Cancels any pending load and frees the image, so a reused card does not show the old
            // picture.
            Glide.with(imageView.getContext()).clear(imageView);
        }
        // Only the card's own click is cleared here. The bookmark and menu listeners are replaced
        // on the next bind.
        itemView.setOnClickListener(null);
        articleCard = null;
        listener = null;
    }
}
