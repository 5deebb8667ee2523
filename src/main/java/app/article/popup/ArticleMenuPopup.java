/*
 * An actions menu for an article, with rows built from the flags of an ActionsConfig. openArticle
 * stores the article and page set, rebuilds the rows with refresh, and shows the popup over the
 * activity's window. Each row closes the menu and then calls the matching ArticleCallbacks method.
 * The CompositeDisposable is shared with the vote row and cleared on every rebuild and on every
 * close, so work tied to old rows stops with them. updateCollections and onActivityResult rebuild
 * the rows after the data they show has changed.
 */
package app.article.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.actions.ActionsConfig;
import app.actions.ArticleActionsView;
import app.actions.ArticleCallbacks;
import app.article.model.Article;
import app.article.model.Issue;
import app.view.SafePopupWindow;
import comments.ArticleCommentAction;
import comments.Comment;
import comments.CommentContext;
import display.DisplayUtils;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The native actions menu of an article (or of a page set): share, comments, bookmarks, text and
 * page view, listening and voting, as far as its ActionsConfig allows them. A preview of what the
 * menu is about can sit at its top. Picking an action closes the menu and goes to the actions
 * listener.
 */
public class ArticleMenuPopup extends SafePopupWindow implements ArticleActionsView {
    /** No action is preselected. */
    public static final int DEFAULT_FLAGS = 0;

    /** The vote row of the menu; its controller shares the menu's disposables. */
    public static final class VoteControlItem {
        public final ArticleMenuPopup popup;

        public VoteControlItem(ArticleMenuPopup popup) {
            this.popup = popup;
        }
    }

    /** Work waiting for an event: each stack of actions runs once when its event comes. */
    public static final class Subscriptions {
        /**
         * Each event class gets its own stack, created the first time an action is registered for
         * it.
         */
        public final Map<Class<?>, Stack<Runnable>> handlers = new HashMap<>();

        /**
         * Nothing is deduplicated: registering the same action twice pushes it twice onto the same
         * stack.
         */
        public void whenever(Class<?> eventType, Runnable action) {
            Stack<Runnable> stack = handlers.get(eventType);
            if (stack == null) {
                stack = new Stack<>();
                handlers.put(eventType, stack);
            }
            stack.push(action);
        }
    }

    public final Activity activity;
    public final Context themedContext;
    public final ArticleViewMode pageState;
    public final Issue issue;
    public Service service;
    public ActionsConfig actionsConfig;
    /**
     * Never null: the constructor and setActionsListener both put EmptyPopupCallbacks in place of
     * null, so the dismiss handler and the rows call it without a check.
     */
    public ArticleCallbacks listener = new EmptyPopupCallbacks();
    /**
     * VoteController receives this, so the vote row's subscriptions end when refresh rebuilds the
     * rows and when the menu closes.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Subscriptions subscriptions = new Subscriptions();
    /** The collection data of the article last received from the service. */
    public JsonElement jsonData;
    /** The collections the article is saved in. */
    public final List<Collection> collections = new ArrayList<>();

    /**
     * Holds the optional preview at index 0, with itemsView below it; both sit in one ScrollView,
     * so a long menu scrolls as a whole.
     */
    private final LinearLayout content;
    private final LinearLayout itemsView;
    private View previewView;
    private Article article;
    private CommentContext pageSet;
    /**
     * Read by addItem, so rows built by a later refresh keep the state set by setEnabled.
     */
    private boolean enabled = true;
    private int layoutWidth;

    public ArticleMenuPopup(Activity activity, ArticleViewMode pageState, Issue issue, Service service, ActionsConfig config) {
        super(activity);
        this.activity = activity;
        this.themedContext = new ContextThemeWrapper(activity, R.style.Theme_Pressreader);
        this.pageState = pageState;
        this.issue = issue;
        this.service = service;
        // With a null config the article defaults are used, so refresh can read the flags without
        // checking for null.
        this.actionsConfig = config != null ? config : ActionsConfig.forArticle(service, null);
        content = new LinearLayout(themedContext);
        content.setOrientation(LinearLayout.VERTICAL);
        itemsView = new LinearLayout(themedContext);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        content.addView(itemsView);
        ScrollView scroll = new ScrollView(themedContext);
        scroll.addView(content);
        setContentView(scroll);
        // The base width is 300 dp, which is 600 px at density 2; setPageLayout can change it
        // later.
        setWidth((int) (300 * DisplayUtils.density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // This runs on every close, whether by a touch outside or by dismiss(), so disposables are
        // released and the listener hears onDismiss each time.
        setOnDismissListener(() -> {
            disposables.clear();
            listener.onDismiss();
        });
    }

    @Override
    public void addView(View view) {
        if (view == null) {
            return;
        }
        // Only one preview is kept: the previous one is taken out before the new one goes in at
        // index 0, above the rows.
        if (previewView != null) {
            content.removeView(previewView);
        }
        // A View can have only one parent, so the view is first removed from the parent it is
        // already in.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        previewView = view;
        content.addView(view, 0);
    }

    @Override
    public void bindArticle(Article article, Comment comment) {
        this.article = article;
        refresh();
    }

    @Override
    public void dismiss2() {
        // Clears even when the popup is not showing; when it is showing, dismiss() fires the
        // dismiss handler, which clears the disposables again without harm.
        disposables.clear();
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public ActionsConfig getActionsConfig() {
        return actionsConfig;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A screen opened from the menu (sharing, sign-in) returned: the menu shows the new state.
        if (resultCode == Activity.RESULT_OK) {
            listener.onRefresh();
            refresh();
        }
    }

    @Override
    public void openArticle(Article article, CommentContext commentContext, int x, int y, int pageNumber) {
        this.article = article;
        this.pageSet = commentContext;
        refresh();
        View anchor = activity.getWindow().getDecorView();
        // A position of (0, 0) means "no position" and centers the menu. Any other pair, such as
        // (120, 340), places its top-left corner at that point of the window.
        if (x == 0 && y == 0) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    @Override
    public void refresh() {
        // Old subscriptions and rows are dropped first, so a rebuild does not leave duplicate rows
        // or a second live vote controller.
        disposables.clear();
        itemsView.removeAllViews();
        ActionsConfig config = actionsConfig;
        // Copied into a final local so that each row's lambda acts on the article shown when the
        // row was built.
        final Article current = article;
        if (config.generalSharingEnabled && current != null) {
            addItem(R.string.share, () -> listener.onArticleShare(current));
        }
        if (config.commentsEnabled && current != null) {
            addItem(R.string.show_all_comments, () -> listener.onCommentsClick(current));
        }
        if (config.textViewingEnabled && current != null) {
            addItem(R.string.text_view_desc, () -> listener.onArticleClick(current));
        }
        if (config.pageViewingEnabled && issue != null) {
            // Pages open at the cover's page, or at page 1 when there is no article or it has no
            // cover.
            final int page = current != null && current.cover != null ? current.cover.pageNumber : 1;
            addItem(R.string.page_reader_page_view, () -> listener.onPageChanged(issue.getId2(), page));
        }
        // A single "more options" row stands for bookmarks, translation and listening; the
        // listener decides what it offers.
        if ((config.bookmarksEnabled || config.translationEnabled || config.listeningEnabled) && current != null) {
            addItem(R.string.more_options, () -> listener.onArticleMenu(current, previewView));
        }
        if (config.voteEnabled && current != null) {
            // The panel is inflated with attachToRoot false so that it gets itemsView's layout
            // params, then it is added explicitly.
            View vote = activity.getLayoutInflater().inflate(R.layout.article_vote_panel, itemsView, false);
            itemsView.addView(vote);
            new app.seltanix.render.VoteController(current, vote, disposables);
        }
    }

    private void addItem(int title, Runnable action) {
        TextView row = new TextView(themedContext);
        row.setText(title);
        int padding = (int) (16 * DisplayUtils.density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setEnabled(enabled);
        // The menu closes before the action runs, so the dismiss handler (clearing disposables,
        // onDismiss) has fired before the listener's callback.
        row.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        itemsView.addView(row);
    }

    @Override
    public void setActionsListener(ArticleCallbacks callbacks) {
        this.listener = callbacks != null ? callbacks : new EmptyPopupCallbacks();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only the rows that exist now are updated; the stored flag covers rows that are added
        // later.
        for (int i = 0; i < itemsView.getChildCount(); i++) {
            itemsView.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setPageLayout(int width, int height, int columns, boolean landscape, boolean doublePage, boolean rightToLeft) {
        this.layoutWidth = width;
        // A width of zero or less leaves the width unchanged. Otherwise it is capped at 400 dp:
        // width 1000 at density 2 gives min(1000, 800) = 800 px.
        if (width > 0) {
            setWidth(Math.min(width, (int) (400 * DisplayUtils.density)));
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(themedContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Takes the collections the article is in from [data] ("collections", an array of collection
     * objects), after the ones in [collections].
     */
    public void updateCollections(JsonArray collections, JsonElement data) {
        // The list is rebuilt from scratch: first the given array, then data's "collections".
        // Entries in both are kept twice, and non-object elements are skipped.
        this.collections.clear();
        addCollections(collections);
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("collections")) {
            JsonElement list = data.getAsJsonObject().get("collections");
            if (list.isJsonArray()) {
                addCollections(list.getAsJsonArray());
            }
        }
        // The merged list is handed to the article before the rows are rebuilt.
        if (article != null) {
            article.setIds(this.collections);
        }
        refresh();
    }

    private void addCollections(JsonArray array) {
        if (array == null) {
            return;
        }
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                this.collections.add(new Collection(element.getAsJsonObject()));
            }
        }
    }

    /** A comment action picked for some pages: the comments of the page set open. */
    public void handleMenuAction(ArticleCommentAction action) {
        // With an article, its comments open. Otherwise the issue opens at the first page the
        // action's page set yields when iterated. With neither an article nor pages, nothing
        // happens.
        if (article != null) {
            listener.onCommentsClick(article);
        } else if (pageSet != null && issue != null && !action.pages.isEmpty()) {
            listener.onPageChanged(issue.getId2(), action.pages.iterator().next());
        }
    }
}
