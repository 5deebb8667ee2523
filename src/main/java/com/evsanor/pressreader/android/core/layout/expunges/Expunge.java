package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas of a page that must not be shown (content the publisher withdrew from the digital
 * edition): the 1-based page number and the rectangles, in page coordinates.
 */
public class Expunge {

    public int pageNumber;
    public final List<RectF> rects = new ArrayList<>();

    public Expunge() {
    }

    public Expunge(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /** Reads "x y width height" (or "left top right bottom" with a comma list) into a rectangle. */
    public static RectF parseRect(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[\\s,;]+");
        if (parts.length < 4) {
            return null;
        }
        try {
            float x = Float.parseFloat(parts[0]);
            float y = Float.parseFloat(parts[1]);
            float w = Float.parseFloat(parts[2]);
            float h = Float.parseFloat(parts[3]);
            return new RectF(x, y, x + w, y + h);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The rectangles as text, one "x y width height" per rectangle, joined by ';'. */
    public String formatRects() {
        StringBuilder text = new StringBuilder();
        for (RectF rect : rects) {
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(rect.left).append(' ').append(rect.top).append(' ')
                    .append(rect.width()).append(' ').append(rect.height());
        }
        return text.toString();
    }
}
