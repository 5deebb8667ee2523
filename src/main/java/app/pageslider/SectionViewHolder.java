/*
 * Row holder for a slider section label. On small screens it shrinks, fades and tints the label by
 * its distance from a focal line near the middle of the list; on large screens it only holds the
 * views. Its colors are read from app resources once, when the class first loads.
 */
package app.pageslider;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.globe2go.android.R;

import app.di2.AppComponent2;
import androidx.core.content.ContextCompat;

import display.DisplayUtils;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    public static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    public static final int selectedTextColor = ContextCompat.getColor(AppComponent2.getInstance().getAppContext(), R.color.colorPrimary);
    public static final int textColor = ContextCompat.getColor(AppComponent2.getInstance().getAppContext(), R.color.colorOnSecondary);
    public static final int overlayColor = ContextCompat.getColor(AppComponent2.getInstance().getAppContext(), R.color.colorOverlays);
    public final View rootView;
    /**
     * This is null for the holder used only for measuring. updateScale reads it on small screens,
     * so that holder must never be scaled.
     */
    public final ViewGroup parentView;
    public final TextView titleView;
    public View contentView;
    public PageLabel section;

    public SectionViewHolder(View v, ViewGroup parentView) {
        super(v);
        this.rootView = v;
        this.parentView = parentView;
        contentView = v.findViewById(R.id.root);
        this.titleView = v.findViewById(DisplayUtils.isLargeScreen() ? R.id.text : R.id.textPhone);
        titleView.setVisibility(View.VISIBLE);
        if (!DisplayUtils.isLargeScreen()) {
            v.setBackgroundResource(0);
        }
    }

    // Scales and tints the section by its distance from the focal line of the parent list.
    public void updateScale() {
        if (!DisplayUtils.isLargeScreen()) {
            int parentHeight = parentView.getMeasuredHeight();
            // The focal line sits 44dp above the middle. For a 1000px parent at density 2, that
            // gives 500 - 88 = 412.
            int mainOffset = (int) (parentHeight / 2f) - (int) (44 * DisplayUtils.density);
            float delta = Math.abs(mainOffset - itemView.getTop());
            float distance = parentHeight - mainOffset;
            // ratio is 1 on the focal line and falls linearly, reaching 0 at a distance equal to
            // the space below that line. With the numbers above, a row at top 0 gets 1 - 412/588,
            // about 0.30.
            float ratio = 1.0f - delta / (distance * 1f);

            if (section.selected) {
                titleView.setTextColor(selectedTextColor);
            } else {
                // Unselected labels blend from the overlay color at ratio 0 to the normal text
                // color at ratio 1.
                titleView.setTextColor((Integer) colorEvaluator.evaluate(ratio, overlayColor, textColor));
            }

            contentView.setScaleX(ratio);
            contentView.setScaleY(ratio);
            // Rows at or beyond ratio 0 are hidden outright instead of being drawn at zero or
            // negative scale.
            contentView.setAlpha(ratio <= 0 ? 0 : 1.0f);
        }
    }
}
