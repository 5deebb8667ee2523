package app.resources;

import com.evsanor.globe2go.android.R;

/** Ids of views that only some layouts have. */
public final class LayoutIds {
    /** The frame of a form shown inside another screen. */
    public static final int main_frame_view = R.id.main_frame_view;

    private LayoutIds() {
    }
}
