/*
 * Single shared function that casts its argument to androidx.fragment.app.q_2, passes it to
 * StorageHelper.clear and returns null.
 */
package app.newspaper.actions;

import com.evsanor.pressreader.android.NewspaperView;

import storage.StorageHelper;
import kotlin.jvm.functions.Function1;

public final class FragmentHandler implements Function1 {
    public static final FragmentHandler INSTANCE = new FragmentHandler();

    @Override
    public final Object invoke(Object obj) {
        androidx.fragment.app.q_2 activity = (androidx.fragment.app.q_2) obj;
        String str = NewspaperView.pendingArticleId;
        StorageHelper.clear(activity);
        return null;
    }
}
