package com.evsanor.globe2go.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the page reader as a reader does: opens today's Alpine Weekly (free, twenty pages) from
 * the home screen, and taps and swipes its pages at points given in page coordinates (the
 * issue's pages are 900 by 1200).
 */
final class ReaderRunner {

    private ReaderRunner() {
    }

    /** Orders today's issue of the weekly from the home screen; returns the reader showing it. */
    static NewspaperView openIssue(Activity home) {
        IssueRunner.tap(home, "Alpine Weekly");
        Activity activity = IssueRunner.until(home, a -> IssueRunner.shown(a, R.id.order_download_progress) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        activity = IssueRunner.until(activity, a -> a instanceof NewspaperView && ((NewspaperView) a).issue != null
                && ((NewspaperView) a).issue.articleMap != null, 30);
        return (NewspaperView) AppRunner.follow(activity, Duration.ofSeconds(2));
    }

    /** Taps the page shown at (x, y) of the page, and waits past the double tap's timeout. */
    static void tapPage(NewspaperView reader, float x, float y) {
        View view = reader.renderView;
        float[] at = screen(reader.renderView, x, y);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        AppRunner.settle(600);
    }

    /** Taps the page twice in a row at (x, y) of the page. */
    static void doubleTapPage(NewspaperView reader, float x, float y) {
        View view = reader.renderView;
        float[] at = screen(reader.renderView, x, y);
        long time = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + tap * 100, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + tap * 100 + 30, MotionEvent.ACTION_UP, at[0], at[1], 0));
        }
        AppRunner.settle(600);
    }

    /** Flicks a third of the way across the page: to the left (forward) or to the right (back). */
    static void swipe(NewspaperView reader, boolean forward) {
        drag(reader.renderView, forward ? reader.renderView.getWidth() * 2 / 3f : reader.renderView.getWidth() / 3f,
                (forward ? -1 : 1) * reader.renderView.getWidth() / 15f);
    }

    /** Opens the reader's drawer as a reader does, with a swipe from the left edge of the page. */
    static void openDrawer(NewspaperView reader) {
        drag(reader.drawerLayout, 2, reader.drawerLayout.getWidth() / 10f);
    }

    /** Drags across the view's middle from x in five steps of step, and lets go. */
    private static void drag(View view, float from, float step) {
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, from + 5 * step, y, 0));
        // The screen is drawn frame by frame, as the display does, which moves what was flung on.
        View root = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        AppRunner.settle(1000);
    }

    private static float[] screen(BaseRenderView view, float x, float y) {
        return new float[]{x * view.scale + view.offsetX,
                y * view.scale + view.offsetY + view.getPageTopOffset(view.currentPage, view.scale) + view.getPaddingTop()};
    }

    /** The popup window shown last (menus, the table of contents), or null when none shows. */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The shown text view with the text, in the tree below view; null when none. */
    static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view of the popup that shows the text (the row of a menu list). */
    static void tapPopup(String text) {
        View view = find(popup(), text);
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("The popup shows no " + text + ": " + AppRunner.texts(popup()));
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        AppRunner.settle(600);
    }
}
