package actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter;

import java.util.ArrayList;

import app.actions.ActionsConfig;
import app.article.model.Article;
import app.article.model.ArticleText2;
import app.article.popup.ArticleViewMode;
import app.search.AdvSearchQuery;
import display.DisplayUtils;
import app.library3.MyLibraryItem;
import menu.MenuAdapter;
import menu.MenuItem;
import popup.MenuPopup;

/**
 * The actions of the page reader. A tap on an article opens the article actions popup (shared
 * with the article flow), topped by the article's title, which opens the article; a tap beside
 * articles, or the toolbar, opens the issue actions popup. What the reader picks goes to the
 * listener. The config says which actions are allowed.
 */
public final class ArticleActionsPresenter {
    public final Activity activity;
    public final MyLibraryItem item;
    public final Service service;
    public final ArticlePopupPresenter articlePresenter;
    public final ActionsConfig config;
    /**
     * The presenter works for the page view (not the text view).
     */
    public boolean pageViewMode;
    /**
     * Whether the next popup offers the issue actions (issue details); each popup puts it back on.
     */
    public boolean showIssueActions = true;
    /**
     * Off while the issue layout has no articles: taps then open nothing.
     */
    public boolean enabled = true;
    private ArticleActionsListener listener;
    private View anchor;
    private MenuPopup issuePopup;
    private View positionAnchor;

    public ArticleActionsPresenter(Activity activity, MyLibraryItem item, Service service) {
        this.activity = activity;
        this.item = item;
        this.service = service;
        this.config = new ActionsConfig(service);
        this.articlePresenter = new ArticlePopupPresenter(activity);
        articlePresenter.libraryItem = item;
        articlePresenter.service = service;
        articlePresenter.host = new PageViewHost();
    }

    public ActionsConfig getConfig() {
        return config;
    }

    public void setListener(ArticleActionsListener listener) {
        this.listener = listener;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    /**
     * Applies a changed config or state to a popup on screen: a disabled presenter closes it.
     */
    public void refresh() {
        if (!enabled && issuePopup != null && issuePopup.isShowing()) {
            issuePopup.dismiss();
        }
    }

    /**
     * The issue actions popup at screen position (x, y) for the given page. Issue details are
     * offered when showIssue is set and issue actions are allowed; "more" always.
     */
    public void show(int x, int y, int page, boolean showIssue, boolean showCalendar, boolean showVote) {
        if (!enabled || activity.isFinishing()) {
            return;
        }
        dismissIssuePopup();
        boolean issueActions = showIssueActions;
        showIssueActions = true;
        ArrayList<MenuItem> items = new ArrayList<>();
        if (showIssue && issueActions) {
            items.add(new MenuItem(0, activity.getString(R.string.issue_details), null, false, index -> {
                if (listener != null) {
                    listener.onIssueDetails();
                }
            }));
        }
        items.add(new MenuItem(0, activity.getString(R.string.more), null, false, index -> {
            if (listener != null) {
                listener.onMore();
            }
        }));
        MenuPopup popup = MenuPopup.create(activity);
        popup.setAdapter(new MenuAdapter(activity, items));
        popup.setAnchorView(anchor != null ? anchor : positionAnchor(x, y));
        issuePopup = popup;
        popup.show();
    }

    /**
     * Actions for an article tapped on page `page`; without an article the issue actions open.
     */
    public void showForArticle(Article article, View preview, int x, int y, int page) {
        if (!enabled || activity.isFinishing()) {
            return;
        }
        if (article == null) {
            show(x, y, page, true, false, config.voteEnabled);
            return;
        }
        dismissIssuePopup();
        articlePresenter.show(article, x, y, preview != null ? preview : articlePreview(article), config.bookmarksEnabled);
    }

    /** The top of the article popup: the article's title, which opens the article when tapped. */
    private View articlePreview(Article article) {
        TextView title = new TextView(activity);
        ArticleText2 line = article.getCaptionLine(true);
        title.setText(line != null ? line.text : "");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (16 * DisplayUtils.density);
        title.setPadding(padding, padding, padding, padding / 2);
        title.setOnClickListener(v -> {
            if (articlePresenter.popup != null) {
                articlePresenter.popup.dismiss2();
            }
            if (articlePresenter.host != null) {
                articlePresenter.host.onArticleClick(article);
            }
        });
        return title;
    }

    /** The article popup's owner in the page reader: what the reader picks goes to the listener. */
    private final class PageViewHost implements ArticlePopupPresenter.ArticlePopupListener {
        @Override
        public ArticleViewMode getMode() {
            return ArticleViewMode.None;
        }

        @Override
        public Object getSharedObject() {
            return null;
        }

        @Override
        public void refresh(String issueId) {
            // The page reader shows the article's page already.
        }

        @Override
        public void onArticleClick(Article article) {
            if (listener != null) {
                listener.onArticleOpen(article);
            }
        }

        @Override
        public void onArticleHold(Article article) {
        }

        @Override
        public void onArticleLongClick(Article article, View view) {
            if (listener != null) {
                listener.onArticleMenu(article);
            }
        }

        @Override
        public void onIgnoredEvent(AdvSearchQuery query) {
        }
    }

    /**
     * Results of screens the popups started need no handling here: the popups read their state
     * again when they are shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        dismissIssuePopup();
        articlePresenter.release();
        listener = null;
        anchor = null;
        if (positionAnchor != null && positionAnchor.getParent() instanceof ViewGroup) {
            ((ViewGroup) positionAnchor.getParent()).removeView(positionAnchor);
        }
        positionAnchor = null;
    }

    private void dismissIssuePopup() {
        if (issuePopup != null) {
            issuePopup.dismiss();
            issuePopup = null;
        }
    }

    /**
     * A 1x1 view at (x, y) in the activity's content, to anchor the popup there.
     */
    private View positionAnchor(int x, int y) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (positionAnchor == null) {
            positionAnchor = new View(activity);
            content.addView(positionAnchor, new FrameLayout.LayoutParams(1, 1, Gravity.TOP | Gravity.START));
        }
        positionAnchor.setX(x);
        positionAnchor.setY(y);
        return positionAnchor;
    }
}
