/*
 * Declares the queries and commands a paged, zoomable view answers: scroll position, scale, page
 * count, lookups from a position to a page or index, visibility, offsets, animation state, and
 * reset and refresh calls.
 */
package com.evsanor.pressreader.android.newspaperview;

import org.jetbrains.annotations.NotNull;

public interface PageZoomController {

    float getPosition();

    int getPageCount();

    float getScale();

    boolean isZoomed();

    void reset();

    boolean canScroll(float amount);

    boolean isEmpty();

    int findPage(float position);

    @NotNull
    PageOverlayRenderer[] getPageViews();

    void onLayoutChanged();

    int getFirstVisible();

    boolean isVisibleAt(float position);

    int indexAt(float position);

    float getOffset(boolean atTop);

    int getCurrentIndex();

    int locatePage(float position);

    boolean isAnimating();

    void refresh();
}
