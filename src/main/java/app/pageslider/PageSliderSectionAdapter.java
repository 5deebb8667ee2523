/*
 * Abstract RecyclerView adapter listing the slider's section labels, one row per entry in the
 * controller's pageMatchers. Construction measures every section with a throwaway holder and
 * totals the sizes. Binding highlights the section containing the controller's current page.
 * Subclasses define what selection does via onSectionSelected, reached through the shared click
 * listener.
 */
package app.pageslider;

import app.article.model.IssuePage;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.globe2go.android.R;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import display.DisplayUtils;

public abstract class PageSliderSectionAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final PageSliderController sliderView;
    /**
     * Sum of section sizes from the last measureSections call. It holds widths on large screens
     * and heights otherwise.
     */
    public int totalHeight;
    public final SectionClickListener itemClickListener = new SectionClickListener(this);

    public PageSliderSectionAdapter(Context context, PageSliderController sliderView) {
        this.context = context;
        this.sliderView = sliderView;
        // Measuring happens here once. totalHeight and each section's stored size only change if
        // measureSections is called again.
        measureSections();
        setHasStableIds(true);
    }

    // Stores each section's measured size (width on large screens, height otherwise) and sums them up.
    public final void measureSections() {
        totalHeight = 0;
        Point screenSize = DisplayUtils.getScreenSize(context);
        // A single holder is reused for every section and has no parent view. It is given
        // WRAP_CONTENT params because a view inflated without a parent gets none.
        SectionViewHolder holder = new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.page_slider_section, null), null);
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (PageLabel section : sliderView.pageMatchers) {
            holder.section = section;
            holder.titleView.setText(section.label);
            holder.itemView.setTag(holder);
            if (DisplayUtils.isLargeScreen()) {
                holder.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The measured size is written into pageNumber, replacing whatever that field
                // held.
                section.pageNumber = holder.itemView.getMeasuredWidth();
            } else {
                // On small screens width is limited to the screen width, so the stored height is
                // that of the row laid out no wider than the screen.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
                section.pageNumber = holder.itemView.getMeasuredHeight();
            }
            totalHeight += section.pageNumber;
        }
    }

    public final PageLabel getSection(int position) {
        return sliderView.pageMatchers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they stay stable only while the section list keeps its order.
        return position;
    }

    @Override
    public final int getItemCount() {
        return sliderView.pageMatchers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder sliderViewHolder, int position) {
        SectionViewHolder holder = (SectionViewHolder) sliderViewHolder;
        holder.section = sliderView.pageMatchers.get(position);
        holder.titleView.setText(holder.section.label);
        holder.itemView.setTag(holder);
        IssuePage issue = sliderView.getCurrentPage();
        // Selection is recomputed on every bind from the current page, so rebinding after a page
        // change moves the highlight.
        holder.section.selected = holder.section.containsPage(issue);
        holder.rootView.setSelected(holder.section.selected);
        holder.titleView.setTextColor(holder.section.selected ? SectionViewHolder.selectedTextColor : SectionViewHolder.textColor);
        holder.updateScale();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionViewHolder holder = new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.page_slider_section, null), parent);
        holder.itemView.setOnClickListener(itemClickListener);
        return holder;
    }

    public abstract void onSectionSelected(SectionViewHolder holder);
}
