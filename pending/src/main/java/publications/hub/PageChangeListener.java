/*
 * Maps a page index to the mode that the pager's PageAdapter lists at that index. It then sends
 * the matching analytics event, passing the owning fragment's activity.
 */
package publications.hub;

import androidx.viewpager.widget.ViewPager;

import app.di2.AppComponent2;
import app.localstore.ui.PageAdapter;

import java.util.ArrayList;

public final class PageChangeListener implements ViewPager.j_2 {
    /**
     * Fragment whose viewPager supplies the adapter and whose activity is passed to analytics.
     */
    public final LoadingFragment owner;

    @Override
    public final void b(int i) {
    }

    @Override
    public final void c(int i) {
        PageAdapter adapter;
        q2.a_2 adapter2;
        ArrayList list;
        PageAdapter.PageMode pageMode = null;
        ViewPager viewPager = owner.viewPager;
        // Each lookup step tolerates absence. With no pager, an adapter that is not a PageAdapter,
        // or no mode list, pageMode stays null and nothing is reported.
        if (viewPager != null) {
            adapter2 = viewPager.getAdapter();
        } else {
            adapter2 = null;
        }
        if (adapter2 instanceof PageAdapter) {
            adapter = (PageAdapter)adapter2;
        } else {
            adapter = null;
        }
        if (adapter != null) {
            list = adapter.modes;
        } else {
            list = null;
        }
        if (list != null) {
            // An index outside the modes list throws IndexOutOfBoundsException.
            pageMode = (PageAdapter.PageMode)list.get(i);
        }
        if (pageMode != null) {
            switch (pageMode) {
                // With no activity attached, the event is skipped.
                case IssueDate:
                    l1.g_2 fragmentActivity = owner.getActivity();
                    if (fragmentActivity != null) {
                        AppComponent2.get().analytics.onTorteNexShown(fragmentActivity);
                    }
                    break;
                // Supplements and editions pages report the same event; for example a
                // SupplementsView mode calls onEditionsShown. Modes not listed here report
                // nothing.
                case SupplementsView:
                case EditionsView:
                    l1.g_2 fragmentActivity2 = owner.getActivity();
                    if (fragmentActivity2 != null) {
                        AppComponent2.get().analytics.onEditionsShown(fragmentActivity2);
                    }
                    break;
            }
        }
    }

    @Override
    public final void d(int i, float f) {
    }

    public PageChangeListener(LoadingFragment loadingFragment) {
        this.owner = loadingFragment;
    }
}
