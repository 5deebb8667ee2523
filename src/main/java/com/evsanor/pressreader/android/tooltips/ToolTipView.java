package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import display.DisplayUtils;

/**
 * A tip bubble: a text placed next to a target rectangle of the screen, on the first side
 * (of the placements tried) where it fits inside its container without covering an excluded
 * area. It hides itself when no side fits.
 */
public class ToolTipView extends FrameLayout {

    public enum Placement {
        BOTTOM, TOP, RIGHT, LEFT
    }

    private final TextView textView;

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        int padding = (int) (12 * DisplayUtils.density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0303030);
        background.setCornerRadius(8 * DisplayUtils.density);
        textView.setBackground(background);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Places the tip beside target, inside container and clear of exclude, trying the placements
     * in order. The view becomes VISIBLE at the first fitting place, GONE when none fits.
     */
    public void validatePlacement(List<Rect> exclude, Rect target, Rect container, Placement[] placements) {
        measure(MeasureSpec.makeMeasureSpec(container.width(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(container.height(), MeasureSpec.AT_MOST));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (Placement placement : placements) {
            Rect place = placeAt(placement, target, width, height, container);
            if (!container.contains(place)) {
                continue;
            }
            boolean free = true;
            for (Rect area : exclude) {
                if (Rect.intersects(area, place)) {
                    free = false;
                    break;
                }
            }
            if (free) {
                setX(place.left);
                setY(place.top);
                setVisibility(View.VISIBLE);
                return;
            }
        }
        setVisibility(View.GONE);
    }

    private static Rect placeAt(Placement placement, Rect target, int width, int height, Rect container) {
        int left;
        int top;
        switch (placement) {
            case TOP:
                left = target.centerX() - width / 2;
                top = target.top - height;
                break;
            case RIGHT:
                left = target.right;
                top = target.centerY() - height / 2;
                break;
            case LEFT:
                left = target.left - width;
                top = target.centerY() - height / 2;
                break;
            case BOTTOM:
            default:
                left = target.centerX() - width / 2;
                top = target.bottom;
                break;
        }
        if (placement == Placement.TOP || placement == Placement.BOTTOM) {
            left = Math.max(container.left, Math.min(left, container.right - width));
        } else {
            top = Math.max(container.top, Math.min(top, container.bottom - height));
        }
        return new Rect(left, top, left + width, top + height);
    }
}
