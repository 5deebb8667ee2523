package drawer;

import android.view.View;

/**
 * The view shown in the reader's side drawer and the side it opens from: right for right-to-left
 * issues, left otherwise.
 */
public final class DrawerHolder {
    public final View view;
    public final boolean isRight;

    public DrawerHolder(View view, boolean isRight) {
        this.view = view;
        this.isRight = isRight;
    }
}
