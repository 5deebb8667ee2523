/*
 * A side panel for the newspaper reader that slides horizontally, posts a toolbar event for its
 * buttons and shows an issue calendar. setItem must run first: it stores the library item,
 * inflates the children and wires their clicks, and the item decides whether the panel hides to
 * the right or to the left. slideTo, setFraction, moveBy and animateSlide all change translationX,
 * either directly or through an ObjectAnimator driving MyAnimation. Each of them cancels the
 * running animation first, so only one animation moves the panel at a time. The calendar is filled
 * first from library dates and then from a repository stream held in disposables.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.view.SearchView;
import com.evsanor.pressreader.android.view.CalendarView;

import app.ui.Resource;
import app.library3.MyLibraryItem;
import events.EventBus;
import app.config2.AppConfiguration;
import kotlin.Pair;
import calendar.IssueDateChecker;
import app.di2.AppComponent2;
import app.reader.toolbar.ToolbarButton;
import display.DisplayUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.catalog.LatestIssuesRepository;

import java.util.ArrayList;
import java.util.List;

public class NewspaperViewNavigationPanel extends LinearLayout {
    /**
     * This value is read once, when the class is initialized; on tablets it is the slide distance.
     */
    public static final int TABLET_WIDTH = NewspaperView.getNavigationPanelWidth();
    /**
     * The ObjectAnimator calls setScrollX on this object, and that call moves the whole panel
     * rather than scrolling its content.
     */
    public final MyAnimation animation = new MyAnimation();
    /**
     * Holds at most the latest calendar subscription, because loadTorteNex clears it before adding
     * one; it is also cleared on detach.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public SearchView searchView;
    public TextView titleView;
    public CalendarView calendarView;
    public ObjectAnimator slideAnimator;
    public MyLibraryItem item;

    public View bottomView;

    public View radioView;
    public View favoriteView;
    public View fontView;
    public View fontIncreaseView;
    public View fontDecreaseView;
    public View moreView;
    public View pageViewButton;
    public View textViewButton;

    public ImageView pageViewIcon;
    public ImageView textViewIcon;
    public TextView pageViewLabel;
    public TextView textViewLabel;

    public View pageViewSelected;
    public View textViewSelected;

    public int whiteColor;
    public int accentColor;

    /**
     * Filled in setItem with five action buttons, all of which are hidden there.
     */
    public View[] actionViews;
    /**
     * While this is true, moveBy only follows the drag and does not start the auto-slide.
     */
    public boolean dragging;
    /**
     * animateSlide does nothing unless this is true.
     */
    public boolean autoScrollEnabled;
    /**
     * Starts out true, and moveBy ignores every call while it stays true, so setFraction then
     * leaves the position unchanged.
     */
    public boolean locked = true;

    /**
     * Guards the one-time fill of the calendar from library dates in loadTorteNex.
     */
    public boolean calendarLoaded;

    /**
     * Source of the issue dates shown in the calendar; set by the reader after setItem.
     */
    public IssueDateChecker dateChecker;

    /**
     * Only the colors are resolved here; every child view is looked up later, in setItem.
     */
    public NewspaperViewNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        accentColor = ContextCompat.getColor(getContext(), R.color.colorOnSecondary);
    }

    private AppConfiguration getAppConfiguration() {
        return AppComponent2.getInstance().getAppConfiguration();
    }

    /**
     * Most buttons report through this method by posting a ToolbarButton event on the shared
     * EventBus, rather than calling a listener.
     */
    public final void postToolbarButton(ToolbarButton.ToolbarItem item) {
        EventBus.instance.post(new ToolbarButton(item));
    }

    public void hide() {
        slideTo(false, 200);
    }

    /** Slides the panel in (shown) or out. */
    public void setPanelShown(boolean shown) {
        slideTo(shown, 200);
    }

    /** Picks a toolbar item as its button would: the item's action is posted. */
    public void selectItem(ToolbarButton.ToolbarItem item) {
        postToolbarButton(item);
    }

    public void slideTo(boolean slideIn, int duration) {
        cancelSlideAnimation();

        int maxWidth = getMaxWidth();
        float target;
        // Shown is translationX 0. Hidden is maxWidth when the item has premium content and
        // -maxWidth otherwise; on a phone 1080 px wide the targets are 0, 1080 or -1080.
        if (slideIn) {
            target = 0;
        } else if (item.hasPremiumContent()) {
            target = maxWidth;
        } else {
            target = -maxWidth;
        }
        // Nothing starts when the panel already sits at the target, and a duration of 0 or less
        // jumps there without animating.
        if (getTranslationX() != target) {
            if (duration > 0) {
                slideAnimator = ObjectAnimator.ofFloat(animation, "scrollX", getTranslationX(), target);
                slideAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
                slideAnimator.start();
            } else {
                setTranslationX(target);
            }
        }

        // Sliding out always drops the search field's focus, even when the panel was already
        // hidden.
        if (!slideIn && searchView != null) {
            searchView.clearFocus();
        }
    }

    public final void setFraction(float fraction) {
        // The fraction is clamped to 0..1, where 0 is fully hidden and 1 is fully shown.
        fraction = Math.max(0, Math.min(1, fraction));
        setVisibility(View.VISIBLE);

        cancelSlideAnimation();

        int translation = getMaxWidth();

        // Trace with maxWidth 1000 and fraction 0.5, which gives dest -500. Without premium
        // content, moveBy receives -500 - tx and adds tx back, landing on -500. With premium
        // content, it receives tx - 500 and subtracts that from tx, landing on 500. Either way the
        // panel ends half hidden on its own side.
        float dest = -translation + (float) translation * fraction;
        if (item.hasPremiumContent()) {
            moveBy(getTranslationX() + dest);
        } else {
            moveBy(dest - getTranslationX());
        }
    }

    public final void moveBy(float dx) {
        cancelSlideAnimation();

        if (locked) {
            return;
        }

        int translation = getMaxWidth();

        // Premium panels stay within 0..maxWidth and other panels within -maxWidth..0. A positive
        // dx moves either kind toward the shown position 0.
        setTranslationX(item.hasPremiumContent() ? Math.min(translation, Math.max(0, getTranslationX() - dx))
                : Math.max(-translation, Math.min(0, getTranslationX() + dx)));

        // Outside a drag, each move is followed by the auto-slide, which may send the panel back
        // out.
        if (!dragging) {
            animateSlide();
        }
    }

    public final void animateSlide() {
        int maxWidth = getMaxWidth();

        cancelSlideAnimation();

        // With auto-scroll on, a panel that is not already fully hidden slides to its hidden side
        // over 200 ms after a 200 ms delay. With auto-scroll off, the panel stays where it is.
        if (autoScrollEnabled) {
            if (item.hasPremiumContent()) {
                if (getTranslationX() == maxWidth) {
                    return;
                }
            } else {
                if (getTranslationX() == -maxWidth) {
                    return;
                }
            }

            slideAnimator = ObjectAnimator.ofFloat(animation, "scrollX", getTranslationX(), item.hasPremiumContent() ? maxWidth : -maxWidth);
            slideAnimator.setDuration(200).setInterpolator(new DecelerateInterpolator());
            slideAnimator.setStartDelay(200);
            slideAnimator.start();
        }
    }

    private void cancelSlideAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            // Clearing the reference tells the other slide methods that no animation is running.
            slideAnimator = null;
        }
    }

    public int getMaxWidth() {
        // Phones slide by the full screen width in pixels.
        return DisplayUtils.isTablet() ? TABLET_WIDTH : DisplayUtils.getScreenSize(getContext()).x;
    }

    public final void loadTorteNex(LatestIssuesRepository latestIssuesRepository) {
        // Without an item there is no cid to look up dates for.
        if (item == null) {
            return;
        }
        // Library dates show at once on the first call; repository results replace them later
        // through setTorteNex.
        if (!calendarLoaded) {
            calendarLoaded = true;
            List<IssueDateInfo> issueCatalogDates = getIssueCatalogDates();
            calendarView.setData(item.getIssueDate(), issueCatalogDates, "", false);
            calendarView.refresh();
        }
        // Dropping the previous subscription keeps an older stream from overwriting the calendar
        // once this one starts.
        disposables.clear();

        // The service is looked up by the item's service name and paired with its cid to form the
        // repository key.
        Service service = AppComponent2.getInstance().getServiceManager().getService(item.getServiceName());
        Pair<Service, String> cidPair = new Pair<>(service, item.getCid());
        final Observable<Resource<List<CatalogItem>>> issueSubject = latestIssuesRepository.getIssueSubject(cidPair);
        latestIssuesRepository.observeFirstPage(cidPair, null);
        // Results are delivered on the main thread, and errors are passed to
        // ThrowableLogConsumer.INSTANCE.
        disposables.add(issueSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> setTorteNex(this, result), ThrowableLogConsumer.INSTANCE));
    }

    public static void setTorteNex(NewspaperViewNavigationPanel view, Resource<? extends List<? extends CatalogItem>> result) {
        // Loading states change nothing, so the calendar keeps its current dates until a result
        // that is not loading arrives.
        if (!(result instanceof Resource.LoadingState)) {
            List<? extends CatalogItem> catalogItems = result.dataOrNull();
            List<IssueDateInfo> dates = new ArrayList<>();
            // A null or empty result falls back to the library dates rather than leaving the
            // calendar blank.
            if (catalogItems == null || catalogItems.size() == 0) {
                dates = view.getIssueCatalogDates();
            } else {
                for (CatalogItem catalogItem : catalogItems) {
                    dates.add(new IssueDateInfo(catalogItem));
                }
            }
            // view.item must be set, as it is once setItem has run.
            view.calendarView.setData(view.item.getIssueDate(), dates, "", false);
            view.calendarView.refresh();
        }
    }

    @NonNull
    private List<IssueDateInfo> getIssueCatalogDates() {
        List<IssueDateInfo> dates = new ArrayList<>();
        AppComponent2 instance = AppComponent2.getInstance();
        // Adds one calendar entry per library item with the same cid, in the order the catalog
        // returns them.
        List<MyLibraryItem> latestIssues = instance.getMyLibraryCatalog().listByCid(item.getCid());
        for (MyLibraryItem issue : latestIssues) {
            dates.add(new IssueDateInfo(issue.getIssueDate()));
        }
        return dates;
    }

    public final void setPageView(boolean isPageView) {
        // The selected mode gets a white icon and label and a visible indicator. The other mode
        // gets the accent color and an INVISIBLE indicator, which still takes up its space.
        if (isPageView) {
            pageViewIcon.setColorFilter(whiteColor);
            textViewIcon.setColorFilter(accentColor);
            pageViewLabel.setTextColor(whiteColor);
            textViewLabel.setTextColor(accentColor);
        } else {
            pageViewIcon.setColorFilter(accentColor);
            textViewIcon.setColorFilter(whiteColor);
            pageViewLabel.setTextColor(accentColor);
            textViewLabel.setTextColor(whiteColor);
        }
        pageViewSelected.setVisibility(isPageView ? VISIBLE : INVISIBLE);
        textViewSelected.setVisibility(isPageView ? INVISIBLE : VISIBLE);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops the calendar subscription and any slide, so neither of them updates the panel
        // after it leaves the window.
        disposables.clear();
        cancelSlideAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            // The bottom spacer is set again to the navigation bar height on each changed layout.
            bottomView.getLayoutParams().height = DisplayUtils.getNavigationBarHeight(getContext());
        }

        // on phones a partly shown panel is hidden again after a layout change
        if (changed && !DisplayUtils.isTablet() && getTranslationX() != 0) {
            // A fully shown panel (translationX 0) is left as it is. A hidden one is placed again
            // at the current getMaxWidth, which matters when the screen width has changed.
            slideTo(false, 0);
        }
    }

    public void setActionVisibility(ToolbarButton.ToolbarItem actionBarAction, boolean show) {
        // Each known item maps to one button, and GONE removes that button from the layout; items
        // without a button here are ignored.
        if (ToolbarButton.ToolbarItem.Radio.equals(actionBarAction)) {
            radioView.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.Font.equals(actionBarAction)) {
            fontView.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.FontIncrease.equals(actionBarAction)) {
            fontIncreaseView.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.FontDecrease.equals(actionBarAction)) {
            fontDecreaseView.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.More.equals(actionBarAction)) {
            moreView.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.PageView.equals(actionBarAction)) {
            pageViewButton.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.TextView.equals(actionBarAction)) {
            textViewButton.setVisibility(show ? VISIBLE : View.GONE);
        } else if (ToolbarButton.ToolbarItem.Favorites.equals(actionBarAction)) {
            favoriteView.setVisibility(show ? VISIBLE : View.GONE);
        }
    }

    public void setItem(MyLibraryItem item) {
        this.item = item;
        // Inflates the panel's layout into this view; every findViewById below depends on it.
        LayoutInflater.from(getContext()).inflate(R.layout.newspaper_view_navigation_panel, this);

        bottomView = findViewById(R.id.bottomView);

        View statusDummy = findViewById(R.id.statusDummy);
        statusDummy.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());
        // The status bar spacer shows only on tablets with a translucent status bar.
        statusDummy.setVisibility(DisplayUtils.isTablet()
                && AppComponent2.getInstance().getAppConfiguration().device.translucentStatusBar
                ? VISIBLE : GONE);
        findViewById(R.id.topTablet).setVisibility(DisplayUtils.isTablet() ? VISIBLE : GONE);

        if (DisplayUtils.isTablet()) {
            // The back button sits on the side that matches the panel's hide direction.
            ImageView backView = findViewById(
                    item.hasPremiumContent() ? R.id.backRight : R.id.back);
            backView.setOnClickListener(view -> postToolbarButton(ToolbarButton.ToolbarItem.Back));
        }
        if (DisplayUtils.isTablet()) {
            searchView = findViewById(R.id.search);
            searchView.init();
        }
        calendarView = findViewById(R.id.calendarView);
        if (DisplayUtils.isTablet()) {
            titleView = findViewById(R.id.txtTitle);
            titleView.setVisibility(VISIBLE);
        } else {
            // Phones show a separate title bar, which itself acts as a button posting Title.
            titleView = findViewById(R.id.txtTitlePhone);
            View titlePhone = findViewById(R.id.titlePhone);
            titlePhone.setVisibility(VISIBLE);
            titlePhone.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.Title));
        }
        radioView = findViewById(R.id.radio);
        radioView.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.Radio));
        favoriteView = findViewById(R.id.favorite);
        fontView = findViewById(R.id.font);
        fontView.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.Font));
        fontIncreaseView = findViewById(R.id.font_increase);
        fontIncreaseView.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.FontIncrease));
        fontDecreaseView = findViewById(R.id.font_decrease);
        fontDecreaseView.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.FontDecrease));
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.More));
        actionViews = new View[]{radioView, fontView, fontDecreaseView, fontIncreaseView, moreView};
        pageViewButton = findViewById(R.id.page_view_button);
        textViewButton = findViewById(R.id.text_view_button);
        textViewButton.setContentDescription(getContext().getString(R.string.text_view_desc));
        pageViewSelected = findViewById(R.id.page_view_selected);
        textViewSelected = findViewById(R.id.text_view_selected);
        pageViewIcon = findViewById(R.id.icPageView);
        textViewIcon = findViewById(R.id.icTextView);
        pageViewLabel = findViewById(R.id.txtPageView);
        textViewLabel = findViewById(R.id.txtTextView);
        View exitPressReader = findViewById(R.id.exit_pr);
        // The exit button starts hidden, and its text comes from the app configuration.
        exitPressReader.setVisibility(GONE);
        exitPressReader.setOnClickListener(button -> EventBus.instance.post(new ToolbarButton(ToolbarButton.ToolbarItem.ExitPressReader)));
        ((TextView) exitPressReader.findViewById(R.id.exit_pr_text)).setText(getAppConfiguration().reader.exitButtonText);
        // The action buttons start hidden, page view starts selected and the favorite starts
        // unset. Callers change these through setActionVisibility, setPageView and setIsFavorite.
        for (View actionView : actionViews) {
            actionView.setVisibility(GONE);
        }
        setPageView(true);

        pageViewButton.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.PageView));
        textViewButton.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.TextView));
        favoriteView.setOnClickListener(button -> postToolbarButton(ToolbarButton.ToolbarItem.Favorites));
        setIsFavorite(false);

        bottomView.getLayoutParams().height = DisplayUtils.getNavigationBarHeight(getContext());

        // The panel ends hidden on the item's side, without animation; item must already be
        // stored, because slideTo reads it.
        slideTo(false, 0);
    }

    /**
     * Keeps the reader's date checker and loads the calendar's issue dates from its repository.
     */
    public void setDateChecker(IssueDateChecker dateChecker) {
        this.dateChecker = dateChecker;
        // A null checker is stored, but nothing is loaded.
        if (dateChecker != null) {
            loadTorteNex(dateChecker.getRepository());
        }
    }

    /**
     * Loads the calendar's issue dates again, or redraws the calendar when no date checker is set.
     */
    public void refresh() {
        if (dateChecker != null) {
            loadTorteNex(dateChecker.getRepository());
        } else if (calendarView != null) {
            calendarView.refresh();
        }
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    public View getMoreView() {
        return moreView;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public void setIsFavorite(boolean isFavorite) {
        // The favorite view is either an icon or a text button, depending on the inflated layout;
        // a view of any other type is left unchanged.
        if (favoriteView instanceof ImageView) {
            ((ImageView) favoriteView).setImageResource(
                    isFavorite ? R.drawable.ic_favorite_white
                            : R.drawable.ic_favorite_empty);
        } else if (favoriteView instanceof MaterialButton) {
            MaterialButton button = ((MaterialButton) favoriteView);
            if (isFavorite) {
                button.setText(getResources().getString(R.string.following));
                button.setTextColor(getResources().getColor(R.color.colorOnSecondary));
            } else {
                button.setText(getResources().getString(R.string.follow));
                button.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    // target of the "scrollX" property animation
    @Keep
    public class MyAnimation {
        /**
         * Only the panel's own animation field creates an instance, because the constructor is
         * private.
         */
        private MyAnimation() {}

        public void setScrollX(float value) {
            setTranslationX(value);
        }
    }
}
