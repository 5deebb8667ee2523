/*
 * Holds the views of one slider spread and sets section titles on them. bindText shows a page's
 * section title only at the first page of a run of that section in reading order. It hides the
 * title when section labels are off or the section is just the page number. setDirectionalText
 * sets text, gravity and ellipsis for the layout's direction, and the adapter also uses it for the
 * combined title.
 */
package app.pageslider;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import app.article.model.IssuePage;

import display.DisplayUtils;

public class PageSliderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView titleRightText;
    public final TextView doubleText;
    public PageSliderItem item;
    public PageSliderPageView pageView;
    public PageSliderPageView pageViewRight;
    public View sectionLeft;
    public View sectionRight;
    /**
     * Either divider may be absent from the layout, so callers check for null.
     */
    public View dividerLeft;
    public View dividerRight;

    public PageSliderViewHolder(View itemView) {
        super(itemView);

        titleText = itemView.findViewById(R.id.txt_section);
        titleRightText = itemView.findViewById(R.id.txt_section_right);
        doubleText = itemView.findViewById(R.id.txt_section_double);
        pageView = itemView.findViewById(R.id.page_slider_page_view);
        pageViewRight = itemView.findViewById(R.id.page_view_right);
        sectionLeft = itemView.findViewById(R.id.section_left);
        sectionRight = itemView.findViewById(R.id.section_right);
        dividerLeft = itemView.findViewById(R.id.divider_left);
        dividerRight = itemView.findViewById(R.id.divider_right);
    }

    public void bindText(IssuePage page, TextView textView) {
        // A section equal to the page number, as page 7 with section "7", counts as no section.
        if (DisplayUtils.showSectionLabels() && page != null && !String.valueOf(page.pageNumber).equals(page.section)) {

            setDirectionalText(page, textView);

            // In right-to-left layouts the page read before this one is the next page by number.
            IssuePage previousPageCustom;
            if (page.layout.isRightToLeft()) {
                previousPageCustom = page.getNextPage();
            } else {
                previousPageCustom = page.getPreviousPage();
            }

            // Pages 3 and 4 both in Sports in a left-to-right layout: page 4's title is hidden,
            // and page 3's shows unless page 2 is also Sports.
            if (previousPageCustom != null && previousPageCustom.section.equals(page.section)) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }

        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setDirectionalText(IssuePage page, TextView textView) {
        // Right-to-left layouts default to right gravity and cutting the start of long text;
        // left-to-right ones get no gravity and cut the end.
        TextUtils.TruncateAt truncateAt = page.layout.isRightToLeft() ? TextUtils.TruncateAt.START : TextUtils.TruncateAt.END;
        boolean isRtl = page.layout.isRightToLeft();
        int gravity = isRtl ? Gravity.RIGHT : Gravity.NO_GRAVITY;

        String sectionText = page.section;

        // Only right-to-left layouts are scanned. The scan stops at the first right-to-left
        // character, and finding one switches truncation back to the end, so right-to-left text
        // keeps its start.
        if (page.layout.isRightToLeft()) {
            boolean containsRTL = false;
            for (int i = 0; i < sectionText.length(); i++) {
                byte currentDirectionality = Character.getDirectionality(sectionText.charAt(i));
                boolean rtl = currentDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || currentDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        || currentDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        || currentDirectionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;
                if (rtl) {
                    containsRTL = true;
                    truncateAt = TextUtils.TruncateAt.END;
                }
                if (containsRTL) {
                    break;
                }
            }
        }
        if (textView.getGravity() != gravity) {
            textView.setGravity(gravity);
        }

        if (!truncateAt.equals(textView.getEllipsize())) {
            textView.setEllipsize(truncateAt);
        }
        textView.setText(sectionText);
    }
}
