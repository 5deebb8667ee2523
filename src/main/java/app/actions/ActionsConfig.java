/*
 * Holds one on/off flag per article action and builds them in layers. The constructor derives
 * defaults from app configuration, app state and the service's restriction. forPublication then
 * clears flags from a library item, and restrictByJson clears more from a JSON object on top of
 * that; both only AND, so they can turn an action off but never back on. forArticle instead
 * overwrites several flags outright, so it can re-enable bookmarks, listening and general sharing.
 */
package app.actions;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.AppState;
import com.evsanor.pressreader.android.core.Service;

import app.article.model.Article;
import app.config2.AppConfiguration;
import app.di2.AppComponent2;
import app.library3.MyLibraryItem;

/**
 * list of article actions that can be enabled or disabled
 */
public final class ActionsConfig {

    public boolean printingEnabled = false;

    public boolean voteEnabled;

    /**
     * Unlike most flags, the constructor copies this from the reading config without the
     * publication block, so a restricted service still allows copying unless a library item clears
     * it.
     */
    public boolean copyingEnabled;

    public boolean listeningEnabled;

    public boolean translationEnabled;

    public boolean generalSharingEnabled;

    public boolean facebookSharingEnabled;

    public boolean twitterSharingEnabled;

    public boolean emailSharingEnabled;

    public boolean instapaperSharingEnabled;

    public boolean evernoteSharingEnabled;

    public boolean onenoteSharingEnabled;

    public boolean commentsEnabled;

    public boolean bookmarksEnabled;

    /**
     * No builder here sets textViewingEnabled or pageViewingEnabled, so both keep Java's default
     * false unless a caller assigns them.
     */
    public boolean textViewingEnabled;

    public boolean pageViewingEnabled;


    /**
     * Reads the configuration and app state from AppComponent2 on each construction; a null vendor
     * is allowed and counts as blocked.
     */
    public ActionsConfig(Service vendor) {
        AppConfiguration appConfiguration = AppComponent2.getInstance().getAppConfiguration();
        AppState coreEProvider = AppComponent2.getInstance().getAppState();
        // The block is true if actions are disabled in restrictions, the vendor is null, the
        // vendor is restricted or the app state is restricted. For example, with no restriction
        // anywhere and a non-null vendor it is false, and the flags below follow the feature
        // settings.
        boolean publicationBlocked = ((!appConfiguration.restrictions.actionsDisabled && vendor != null && !vendor.isRestricted() && !coreEProvider.isRestricted()) ? false : true);
        voteEnabled = !publicationBlocked && appConfiguration.features.votingEnabled;
        copyingEnabled = appConfiguration.reading.copyingEnabled;
        generalSharingEnabled = !publicationBlocked && !appConfiguration.features.sharingDisabled;
        // The per-network sharing flags depend only on the block, not on sharingDisabled, so they
        // can stay true while generalSharingEnabled is false.
        facebookSharingEnabled = !publicationBlocked;
        twitterSharingEnabled = !publicationBlocked;
        emailSharingEnabled = !publicationBlocked;
        instapaperSharingEnabled = !publicationBlocked;
        evernoteSharingEnabled = !publicationBlocked;
        onenoteSharingEnabled = !publicationBlocked;
        commentsEnabled = !publicationBlocked && appConfiguration.features.commentsEnabled;
        // When the vendor is null the block is true, so && stops before vendor.bookmarksSupported
        // is read.
        bookmarksEnabled = !publicationBlocked && appConfiguration.features.bookmarksEnabled && vendor.bookmarksSupported;
        listeningEnabled = !publicationBlocked && appConfiguration.reading.listeningEnabled;
        translationEnabled = !publicationBlocked && appConfiguration.features.translationEnabled;
        Log.v("SmartPopupActionsConfig", "Translate enable from features: " + translationEnabled);
    }

    /**
     * Starts from forPublication's result, then clears each flag whose JSON key is true; a false
     * value keeps the earlier flag. For example, emailSharing true makes emailSharingEnabled false
     * whatever it was. Every key must be present, because Gson's get returns null for a missing
     * key and getAsBoolean on null throws NullPointerException.
     */
    public static ActionsConfig restrictByJson(JsonObject jsonObject, MyLibraryItem publication, Service vendor) {
        ActionsConfig config = forPublication(publication, vendor);
        config.emailSharingEnabled = (!jsonObject.get("emailSharing").getAsBoolean()) & config.emailSharingEnabled;
        config.listeningEnabled = !jsonObject.get("sound").getAsBoolean() & config.listeningEnabled;
        config.translationEnabled = (!jsonObject.get("translation").getAsBoolean()) & config.translationEnabled;
        config.commentsEnabled = !jsonObject.get("comments").getAsBoolean() & config.commentsEnabled;
        // The single blogging key clears facebook, twitter and onenote sharing together.
        config.facebookSharingEnabled = !jsonObject.get("blogging").getAsBoolean() & config.facebookSharingEnabled;
        config.twitterSharingEnabled = !jsonObject.get("blogging").getAsBoolean() & config.twitterSharingEnabled;
        config.onenoteSharingEnabled = !jsonObject.get("blogging").getAsBoolean() & config.onenoteSharingEnabled;
        Log.v("SmartPopupActionsConfig", "Translate enable from json: " + config.translationEnabled);
        return config;
    }

    /**
     * A null item leaves the constructor's flags untouched. Each item field can only clear its
     * flag: voteEnabled true with hideReactions true gives false, while hideReactions false keeps
     * true.
     */
    public static ActionsConfig forPublication(MyLibraryItem myLibraryItem, Service vendor) {
        ActionsConfig config = new ActionsConfig(vendor);
        if (myLibraryItem != null) {
            config.voteEnabled = !myLibraryItem.hideReactions & config.voteEnabled;
            config.copyingEnabled = !myLibraryItem.isStarred & config.copyingEnabled;
            // Listening also needs the item to support radio or to be highlighted, on top of the
            // config flag.
            config.listeningEnabled = (config.listeningEnabled & (myLibraryItem.isRadioSupported() || myLibraryItem.isHighlighted));
            config.generalSharingEnabled &= true;
            config.facebookSharingEnabled = (!myLibraryItem.isNew) & config.facebookSharingEnabled;
            config.twitterSharingEnabled = (!myLibraryItem.isRead) & config.twitterSharingEnabled;
            config.emailSharingEnabled = (!myLibraryItem.isSubscribed) & config.emailSharingEnabled;
            config.instapaperSharingEnabled = (!myLibraryItem.isHidden) & config.instapaperSharingEnabled;
            config.evernoteSharingEnabled = (!myLibraryItem.isShared) & config.evernoteSharingEnabled;
            config.onenoteSharingEnabled = (!myLibraryItem.isSynced) & config.onenoteSharingEnabled;
            config.commentsEnabled = (!myLibraryItem.hideComments) & config.commentsEnabled;
            config.bookmarksEnabled = (!myLibraryItem.isBookmarked) & config.bookmarksEnabled;
            config.translationEnabled = (!myLibraryItem.isPinned) & config.translationEnabled;
        }
        Log.v("SmartPopupActionsConfig", "Translate disabled by publisher: " + config.translationEnabled);
        return config;
    }

    /**
     * For an article outside a library item. The vendor must be non-null, because
     * bookmarksSupported is read without a check. Bookmarks, listening and general sharing are
     * assigned rather than ANDed, so they can be on even when the constructor's block turned them
     * off. Translation and copying keep the constructor's values.
     */
    public static ActionsConfig forArticle(Service vendor, Article article) {
        AppConfiguration appConfiguration = AppComponent2.getInstance().getAppConfiguration();
        boolean listeningAvailable = true;
        ActionsConfig config = new ActionsConfig(vendor);
        config.bookmarksEnabled = vendor.bookmarksSupported;
        // Listening needs a non-null article with a non-empty pageBaseUrl and listening enabled in
        // the reading config.
        if (article == null || TextUtils.isEmpty(article.pageBaseUrl) || !appConfiguration.reading.listeningEnabled) {
            listeningAvailable = false;
        }
        config.listeningEnabled = listeningAvailable;
        // Voting, comments and every per-network share are forced off for this path.
        config.voteEnabled = false;
        config.generalSharingEnabled = !appConfiguration.features.sharingDisabled;
        config.facebookSharingEnabled = false;
        config.twitterSharingEnabled = false;
        config.emailSharingEnabled = false;
        config.instapaperSharingEnabled = false;
        config.evernoteSharingEnabled = false;
        config.onenoteSharingEnabled = false;
        config.commentsEnabled = false;
        return config;
    }

    /**
     * Lays the flags out as a JSON-like string. Vote is printed inverted as vote_disabled,
     * printing and manage_post are printed as the constant false, and commentsEnabled appears
     * twice, as enablePost and as commenting.
     */
    @Override
    public final String toString() {
        return String.format("TextViewAPI.ActionsConfig( {config:{ ui:{ Bookmarks:{ enable:%s}, Comments:{ enablePost:%s}}}, restrictions:{ vote_disabled:%s }, actionsSupported:{ printing:%s, copying:%s, listening:%s, generalSharing:%s, pageViewing:%s, textViewing:%s, facebookSharing:%s, twitterSharing:%s, emailSharing:%s, instapaperSharing:%s, evernoteSharing:%s, commenting:%s, onenoteSharing:%s, translation:%s,  manage_post: %s  }})", this.bookmarksEnabled, this.commentsEnabled, Boolean.valueOf(!this.voteEnabled), false, Boolean.valueOf(this.copyingEnabled), Boolean.valueOf(this.listeningEnabled), this.generalSharingEnabled, this.pageViewingEnabled, this.textViewingEnabled, this.facebookSharingEnabled, this.twitterSharingEnabled, this.emailSharingEnabled, this.instapaperSharingEnabled, this.evernoteSharingEnabled, this.commentsEnabled, this.onenoteSharingEnabled, this.translationEnabled, false);
    }

}
