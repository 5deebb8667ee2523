/*
 * Casts each value it receives to ProfileListParser, which throws ClassCastException for any other
 * type, and reads ArticleDetailsView.scrimTint into a local; nothing else happens, and the
 * stateless INSTANCE is shared.
 */
package app.article.popup;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import social.profile.ProfileListParser;

public final class ArticleInfoConsumer implements xp.e_2 {
    public static final ArticleInfoConsumer INSTANCE = new ArticleInfoConsumer();

    @Override
    public final void accept(Object obj) {
        ProfileListParser profileListParser = (ProfileListParser)obj;
        ColorDrawable drawable = ArticleDetailsView.scrimTint;
    }
}
