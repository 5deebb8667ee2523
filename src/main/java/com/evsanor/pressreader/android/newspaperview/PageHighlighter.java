/*
 * Declares a page highlight that can hit-test a point against bounds with a vertical offset,
 * expose a tag and bounds, and draw itself onto a canvas, returning a rectangle.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

public interface PageHighlighter {
    boolean containsPoint(@NotNull RectF bounds, float yOffset);

    @NotNull
    Object getTag();

    @NotNull
    RectF getBounds();

    RectF drawHighlight(@NotNull Canvas canvas, float pageWidth, float pageHeight, float topOffset, float bottomOffset, boolean draw, float progress);
}
