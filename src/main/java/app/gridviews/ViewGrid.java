/*
 * Abstract grid state: a 2D cell-view array, a 2D float weight array, a lastUpdate starting at 0,
 * and fixed 0.6 scales with zero translation.
 */
package app.gridviews;

import android.view.View;

public abstract class ViewGrid {

    public View[][] cellViews;

    public long lastUpdate = 0;

    public float[][] cellWeights;
    public final float scaleX = 0.6f;
    public final float translateX = 0.0f;
    public final float scaleY = 0.6f;
    public final float translateY = 0.0f;

}
