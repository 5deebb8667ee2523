/*
 * Decides whether the highlight tip can appear and places it next to the largest highlighted
 * rectangle on the current page. canShow gates on the feature flag, the router, the page slider
 * and the base check. showTips resets and then fills newspaperView.displayRect, which is shared
 * state on the view, and removes the highlight key from the queue when there is no target or the
 * tip ends up hidden. bindTips shows the tip view only while that key stays queued.
 */
package app.newspaper.actions;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.di2.AppComponent2;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.PageOverlayRenderer;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import display.DisplayUtils;
import tooltips.BaseTooltipController;

import java.util.ArrayList;
import java.util.List;

public final class HighlightTooltipController extends BaseTooltipController {
    public final NewspaperView newspaperView;

    @Override
    public boolean canShow() {
        // False when tooltips are disabled, a router popup is showing, or the page slider panel is
        // open. A null router counts as no popup, and a null page slider as a closed one.
        return !AppComponent2.get().getAppConfiguration().features.tooltipsEnabled ? false : (newspaperView.flowRouter == null || !newspaperView.flowRouter.isActive()) && (newspaperView.pageSlider == null || newspaperView.pageSlider.getVisibility() != View.VISIBLE) && super.canShow();
    }

    @Override
    public void bindTips(View root, List<String> queue) {
        // Visibility depends only on whether the queue holds the highlight key; other entries are
        // ignored.
        ToolTipView toolTipView = contentView.findViewById(R.id.tipsHighlight);
        boolean invisibility = queue.contains("newspaper_view_highlight_invisibility");
        toolTipView.setVisibility(invisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTips(List<String> queue) {
        // The reset ensures a rectangle left from an earlier call never becomes the target.
        newspaperView.displayRect = null;
        addPendingTips(queue, new String[]{"newspaper_view_highlight_invisibility"});
        // The search runs only when the key is queued and the issue layout reports articles.
        if (queue.contains("newspaper_view_highlight_invisibility") &&
                newspaperView.issue != null &&
                newspaperView.issue.articleMap != null &&
                newspaperView.issue.articleMap.getHasArticlesAlias()) {

            BaseRenderView currentPageView = newspaperView.getCurrentRenderView();
            // Only RectF items count, and the strict comparison keeps the earlier one on ties: a
            // 10x20 (200) is replaced by a 15x15 (225), but a later 20x10 (200) does not replace
            // that.
            if (currentPageView != null) {
                currentPageView.invalidate();
                // Pick the largest highlighted area on the current page
                for (PageOverlayRenderer overlay : currentPageView.getDisplayBox().getPageViews())
                    if (overlay != null)
                        for (Object scaledRect : overlay.getItems())
                            if (scaledRect instanceof RectF && (newspaperView.displayRect == null || (newspaperView.displayRect.width() * newspaperView.displayRect.height()) < (((RectF) scaledRect).width() * ((RectF) scaledRect).height())))
                                newspaperView.displayRect = (RectF) scaledRect;
            }
        }
        // Removes the key when no rectangle was found or the layout has no articles, including
        // when the search was skipped.
        if (newspaperView.displayRect == null || newspaperView.issue == null || newspaperView.issue.articleMap == null || !newspaperView.issue.articleMap.getHasArticlesAlias())
            queue.remove("newspaper_view_highlight_invisibility");

        if (queue.contains("newspaper_view_highlight_invisibility")) {
            ToolTipView toolTipView = contentView.findViewById(R.id.tipsHighlight);
            // Caps text width at 300 dp in pixels; at density 2.0 that is 600 px.
            toolTipView.getTextView().setMaxWidth((int) (300 * DisplayUtils.density));
            toolTipView.getTextView().setText(newspaperView.getString(R.string.tips_newspaperview_highlight) + "\n" + newspaperView.getString(R.string.tips_newspaperview_long_tap));

            // The placement area starts just below the action bar, raised by 5 dp: a 112 px bar at
            // density 2.0 gives an offset of 102.
            int offset = (int)(newspaperView.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - DisplayUtils.density * 5.0F);
            Rect factContainer = new Rect(0, offset, newspaperView.windowContainer.getWidth(), newspaperView.windowContainer.getHeight());
            // With single-tap zoom, 25 dp is trimmed from the bottom of the area.
            if (newspaperView.appSettings.singleTapZoom)
                factContainer.bottom = (int) (factContainer.bottom - DisplayUtils.density * 25.0F);

            // The exclusion list is passed empty.
            ArrayList<Rect> exclude = new ArrayList<>();
            if (newspaperView.displayRect != null) {
                // The casts to int truncate each float edge toward zero.
                Rect targetRect = new Rect((int) newspaperView.displayRect.left, (int) newspaperView.displayRect.top, (int) newspaperView.displayRect.right, (int) newspaperView.displayRect.bottom);
                toolTipView.validatePlacement(exclude, targetRect, factContainer, ToolTipView.Placement.values());
            }

            // If placement left the tip hidden, the key is dropped so that bindTips also hides it.
            if (toolTipView.getVisibility() != View.VISIBLE)
                queue.remove("newspaper_view_highlight_invisibility");
        }
    }

    public HighlightTooltipController(NewspaperView newspaperView, Activity activity, View content) {
        super(activity, content);
        this.newspaperView = newspaperView;
    }

}
