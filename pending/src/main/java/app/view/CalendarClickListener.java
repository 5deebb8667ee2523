/*
 * One shared click listener, reached through INSTANCE; it holds no per-view state, so a single
 * object can serve any number of views.
 */
package app.view;

import android.view.View;

import com.evsanor.pressreader.android.view.CalendarView;

public final class CalendarClickListener implements View.OnClickListener {
    public static final CalendarClickListener INSTANCE = new CalendarClickListener();    

	@Override public final void onClick(View v) {
        final int defaultState = CalendarView.defaultState;
    }
}
