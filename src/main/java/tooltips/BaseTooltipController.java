package tooltips;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.MainHandler;

/**
 * Shows first-use tips of a screen in a full-screen popup over it. Each tip has a key and is
 * shown once: a subclass adds the keys of its pending tips (showTips), binds their views
 * (bindTips), and the popup appears after a delay while the screen can take it. A tap closes it;
 * otherwise it closes after a while.
 */
public abstract class BaseTooltipController {
    public static final long SHOW_TIME = 8000L;
    public final Activity activity;
    public final View contentView;
    public final PopupWindow popup;
    public long delay = 4000L;
    public final Runnable hideRunnable = this::hide;
    public final Runnable showRunnable = this::showNow;
    private final SharedPreferences shownTips;

    public BaseTooltipController(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        this.popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        contentView.setOnClickListener(view -> hide());
        shownTips = activity.getSharedPreferences("tooltips", Context.MODE_PRIVATE);
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Shows the pending tips after delay milliseconds, replacing an earlier request.
     */
    public void show(long delay) {
        MainHandler.get().removeCallbacks(showRunnable);
        MainHandler.get().postDelayed(showRunnable, delay);
    }

    public void show() {
        show(delay);
    }

    public void hide() {
        MainHandler.get().removeCallbacks(hideRunnable);
        if (popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
            }
        }
    }

    /**
     * The screen is up and no tip is showing.
     */
    public boolean canShow() {
        return !activity.isFinishing() && activity.getWindow() != null && activity.hasWindowFocus() && !popup.isShowing();
    }

    /**
     * Adds to queue the keys of the tips this screen would show now.
     */
    public abstract void showTips(List<String> queue);

    /**
     * Shows the views of the tips in queue inside root and hides the others.
     */
    public abstract void bindTips(View root, List<String> queue);

    /**
     * Adds to queue those keys that were never shown.
     */
    public final void addPendingTips(List<String> queue, String[] keys) {
        Set<String> shown = shownTips.getStringSet("shown", new HashSet<>());
        for (String key : keys) {
            if (!shown.contains(key) && !queue.contains(key)) {
                queue.add(key);
            }
        }
    }

    private void showNow() {
        if (!canShow()) {
            return;
        }
        List<String> queue = new ArrayList<>();
        showTips(queue);
        if (queue.isEmpty()) {
            return;
        }
        bindTips(contentView, queue);
        try {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } catch (RuntimeException e) {
            return;
        }
        Set<String> shown = new HashSet<>(shownTips.getStringSet("shown", new HashSet<>()));
        shown.addAll(queue);
        shownTips.edit().putStringSet("shown", shown).apply();
        MainHandler.get().postDelayed(hideRunnable, SHOW_TIME);
    }
}
