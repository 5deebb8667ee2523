/*
 * Records the touched view as the slider's active list and returns false, so the touch is not
 * consumed and the view handles it normally.
 */
package app.pageslider;

import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.pageslider.PageSliderView;

public final class PageSliderTouchListener implements View.OnTouchListener {

    public final PageSliderView pageSliderView;

    public PageSliderTouchListener(PageSliderView pageSliderView) {
        this.pageSliderView = pageSliderView;
    }

    @Override
    public final boolean onTouch(View touchView, MotionEvent event) {
        pageSliderView.activeList = touchView;
        return false;
    }
}
