package app.ralraro.ui;

import android.view.View;

/**
 * All binding and layout behavior comes from RalraRoViewHolder.
 */
public final class SimpleHolder extends RalraRoViewHolder {
    public static final int VIEW_TYPE = 0;

    public SimpleHolder(View itemView) {
        super(itemView);
    }
}
