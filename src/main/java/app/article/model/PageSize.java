package app.article.model;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A rectangle on a page, in page units: left, top, width and height. Layout files write it as
 * four numbers separated by spaces ("left top width height").
 */
public class PageSize {
    public int left;
    public int top;
    public int width;
    public int height;

    public PageSize(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads "left top width height". Returns null when the text does not hold four numbers.
     * Fractions are truncated, so "0 0 10.7 5" gives a width of 10.
     */
    public static PageSize parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[\\s,]+");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new PageSize((int) Float.parseFloat(parts[0]), (int) Float.parseFloat(parts[1]),
                    (int) Float.parseFloat(parts[2]), (int) Float.parseFloat(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public final int right() {
        return left + width;
    }

    public final int bottom() {
        return top + height;
    }

    public final Rect toRect() {
        return new Rect(left, top, left + width, top + height);
    }

    /** The rectangle with every edge multiplied by scale. */
    public final RectF getScaledRect(float scale) {
        return new RectF(left * scale, top * scale, (left + width) * scale, (top + height) * scale);
    }

    public final RectF toRectF(float scale) {
        return getScaledRect(scale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageSize)) return false;
        PageSize other = (PageSize) o;
        return left == other.left && top == other.top && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return ((left * 31 + top) * 31 + width) * 31 + height;
    }

    @Override
    public String toString() {
        return left + " " + top + " " + width + " " + height;
    }
}
