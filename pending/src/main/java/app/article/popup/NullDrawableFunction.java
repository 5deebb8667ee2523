/*
 * Two-argument function that casts both arguments to Integer and reads
 * ArticleDetailsView.scrimTint, then returns null. A non-Integer argument throws
 * ClassCastException.
 */
package app.article.popup;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView;

import kotlin.jvm.functions.Function2;

public final class NullDrawableFunction implements Function2 {
    public static final NullDrawableFunction INSTANCE = new NullDrawableFunction();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Integer num = (Integer)obj;
        Integer num2 = (Integer)obj2;
        ColorDrawable drawable = ArticleDetailsView.scrimTint;
        return null;
    }
}
