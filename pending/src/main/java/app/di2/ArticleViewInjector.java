/*
 * Extends AppComponent with seventeen injection methods in the Dagger member-injection style, each
 * taking one non-null object of its own type. An object receives its dependencies when it is
 * passed to the matching method, and the same reference still offers every AppComponent getter.
 */
package app.di2;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import app.article.popup.ArticleMenuPopup;
import app.auth.DeviceAuthorizer;
import app.collections4.DefaultCollectionSource;
import app.collections4.PageSetCollectionSource;
import app.feed.CategoryFeed;
import app.feed.CollectionProvider;
import app.feed.HomeFeedProvider;
import app.feed.IssueSource;
import app.feed.SocialProfileFeed;
import app.seltanix.render.VoteController;
import app.ui.AppVersionChecker;
import tn.PollView;
import yd.LoadingSubscription;

import org.jetbrains.annotations.NotNull;

/**
 * An implementation must also provide every getter that AppComponent declares.
 */
public interface ArticleViewInjector extends AppComponent {

    /**
     * Method names here do not follow their parameter types, and each target type appears in only
     * one method. Choose the method by the target's type, such as CategoryFeed for this one.
     */
    void injectBodyView(@NotNull CategoryFeed target);

    void injectThreadView(@NotNull PageSetCollectionSource target);

    void injectSettingsView(@NotNull LoadingSubscription target);

    void injectReplyView(@NotNull DefaultCollectionSource target);

    void injectAddComment(@NotNull AddCommentView target);

    void injectCommentsThread(@NotNull BaseCommentsThreadView target);

    void injectShareDialog(@NotNull VoteController target);

    void injectPollView(@NotNull PollView target);

    void injectCommentsView(@NotNull ArticleMenuPopup target);

    void injectFooterView(@NotNull SocialProfileFeed target);

    void injectAdView(@NotNull DeviceAuthorizer target);

    void injectDetailsView(@NotNull ArticleDetailsView target);

    void injectCaptionView(@NotNull CollectionProvider target);

    void injectHeaderView(@NotNull HomeFeedProvider target);

    void injectImageView(@NotNull IssueSource target);

    void injectToolsBlock(@NotNull ArticleToolsBlock target);

    void injectPageView(@NotNull AppVersionChecker target);
}
