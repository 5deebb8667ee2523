/*
 * No-argument function that reads ArticleDetailsView.scrimTint and returns null; the shared
 * INSTANCE holds no state.
 */
package app.article.popup;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import kotlin.jvm.functions.Function0;

public final class NullDrawableSupplier implements Function0 {
    public static final NullDrawableSupplier INSTANCE = new NullDrawableSupplier();

    @Override
    public final Object invoke() {
        ColorDrawable drawable = ArticleDetailsView.scrimTint;
        return null;
    }
}
