package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.NewspaperView;
import contentserver.ContentServer;

/**
 * Drives the reading jobs as a user does: the free weekly's latest issue ordered from the home
 * screen and opened in the reader, its text view, and an article tapped there.
 */
final class ReadingRunner {

    private ReadingRunner() {
    }

    /** Starts the app, orders today's issue of the free weekly and returns the reader showing it. */
    static Activity reader(ContentServer server) {
        Activity home = IssueRunner.home();
        IssueRunner.tap(home, "Alpine Weekly");
        Activity activity = IssueRunner.until(home, a -> IssueRunner.day(a, server.store().today.getDayOfMonth()) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        return IssueRunner.until(activity, a -> a instanceof NewspaperView, 60);
    }

    /** Switches the reader to the issue's text view and waits for its article cards. */
    static Activity textView(Activity reader, String firstTitle) {
        IssueRunner.shown(reader, R.id.tools_switch_to_sf).performClick();
        return IssueRunner.until(reader, a -> IssueRunner.texts(a).contains(firstTitle), 20);
    }

    /** Taps the article's card in the text view and waits for the article. */
    static Activity openArticle(Activity textView, String title, String text) {
        IssueRunner.tap(textView, title);
        return IssueRunner.until(textView, a -> IssueRunner.texts(a).contains(text), 20);
    }

    /** The texts shown in the rows of the text view's list, row by row. */
    static List<String> rows(Activity activity) {
        RecyclerView list = (RecyclerView) IssueRunner.shown(activity, R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(String.join(" / ", AppRunner.texts(list.getChildAt(i))));
        }
        return rows;
    }
}
