package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the issue jobs as a user does: a new device on Wi-Fi starts the app, tries it for free
 * and taps through the screens; the download service binds as Android binds it.
 */
final class IssueRunner {

    private IssueRunner() {
    }

    /** Starts the app on a device on Wi-Fi and taps "Try for free"; returns the home screen. */
    static Activity home() {
        AppRunner.connectWifi();
        AppRunner.bindService(DownloadService.class);
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        return until(splash, a -> texts(a).contains("Alpine Weekly"), 15);
    }

    /** Runs the app, following the activities it starts, until the condition holds (or fails). */
    static Activity until(Activity activity, Predicate<Activity> condition, int seconds) {
        long end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!condition.test(activity)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Not reached on " + activity + ": " + texts(activity) + " " + dialogTexts());
            }
            activity = AppRunner.follow(activity, Duration.ofMillis(200));
        }
        return activity;
    }

    static List<String> texts(Activity activity) {
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog in front, or an empty list when none shows. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? List.of() : AppRunner.texts(dialog.getWindow().getDecorView());
    }

    /** The shown view with the id (hidden screens below the top one keep theirs); null when none. */
    static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text (or the clickable view around it). */
    static void tap(Activity activity, String text) {
        tappable(activity, text, false).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses and holds the view showing the text (or the view around it that takes it). */
    static void longTap(Activity activity, String text) {
        tappable(activity, text, true).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View tappable(Activity activity, String text, boolean longTap) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(longTap ? view.isLongClickable() : view.isClickable())) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("Nothing to tap shows " + text + ": " + texts(activity));
        }
        return view;
    }

    /** The order screen's calendar cell of the day when it can be picked (the day has an issue). */
    static View day(Activity activity, int day) {
        View calendar = shown(activity, R.id.calendar_view);
        return calendar == null ? null : cell(calendar, String.valueOf(day));
    }

    static View cell(View view, String day) {
        if (view instanceof TextView && view.isEnabled() && day.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
