/*
 * Inflates the reader's page toolbar, looks up its bars, title, masthead, position label, search
 * view and page slider, and attaches click listeners to the buttons the layout provides. Tablets
 * get home and page-slider buttons, and phones get a back button. setItem must run before
 * updateTitle. It stores the library item, picks a masthead image by night mode, caches the
 * formatted date and then builds the title. updateTitle combines that date with page numbers taken
 * from the item's page list. postOnBackground forwards a toolbar action to the shared EventBus as
 * a ToolbarButton event.
 */
package com.evsanor.pressreader.android.newspaperview;

import app.article.model.IssueLayout;
import app.article.model.IssuePage;
import display.DisplayUtils;
import events.EventBus;
import app.flow.events.FlowClickListener;
import app.flow.events.MenuClickListener;
import app.flow.events.MultiActionClickListener;
import app.flow.events.ShareClickListener;
import app.library3.MyLibraryItem;
import app.logging.ErrorLogger;
import app.newspaper.actions.ActionClickListener;
import app.reader.toolbar.ToolbarButton;
import app.reading.ui.ToolsClickListener;
import app.theme.NightMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.view.SearchView;

import java.io.File;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout  {

    public static final int NONE = 0;

    public final SearchView searchView;

    public final TextView titleView, positionView;

    public final PageSliderCompact pageSlider;

    public final ImageView mastheadView, pageModeView, shareView, bookmarkView, switchToSfView, listenView;

    public final View switchBlankView, topBar;

    public View bottomBar;

    /**
     * This is the issue being shown. setItem assigns it, and updateTitle dereferences it, so it
     * must be set first.
     */
    public MyLibraryItem item;

    /**
     * Holds the issue date formatted with date_format_1 in the default locale. updateTitle puts it
     * before the page position, or shows it alone when there is no page list.
     */
    public String dateText;

    public PageViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this RelativeLayout, so every findViewById below searches
        // the toolbar's own children.
        LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);
        topBar = findViewById(R.id.pageViewToolbarTop);
        searchView = findViewById(R.id.searchView);
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
        }
        titleView = findViewById(R.id.title);
        mastheadView = findViewById(R.id.title_masthead);
        positionView = findViewById(R.id.title_current_position);

        pageSlider = findViewById(R.id.pageSliderCompact);

        pageModeView = findViewById(R.id.icPageMode);
        // icPageMode is used without a null check, so the inflated layout must contain it.
        pageModeView.setOnClickListener(new ActionClickListener(this, 1));

        ImageView moreView = findViewById(R.id.icMore);
        if (moreView != null) {
            moreView.setOnClickListener(new MenuClickListener(this, 1));
        }

        // Tablets wire the home and page-slider buttons, while phones wire the back button
        // instead. Both branches tolerate these views being absent from the layout.
        if (DisplayUtils.isTablet()) {
            ImageView homeView = findViewById(R.id.icHome);
            if (homeView != null) {
                homeView.setOnClickListener(new FlowClickListener(this, 1));
            }
            if (findViewById(R.id.icPageSlider) != null) {
                findViewById(R.id.icPageSlider).setOnClickListener(new ToolbarItemClickListener(this, ToolbarButton.ToolbarItem.PageSlider));
            }
        } else {
            ImageView backView = findViewById(R.id.back);
            if (backView != null) {
                backView.setOnClickListener(new ToolbarClickListener(this, 0));
            }
        }

        bottomBar = findViewById(R.id.bottom);
        View toc = findViewById(R.id.tools_toc);
        if (toc != null) {
            // The contents button sends the same PageSlider toolbar item as the tablet page-slider
            // button.
            toc.setOnClickListener(new ToolbarItemClickListener(this, ToolbarButton.ToolbarItem.PageSlider));
        }
        listenView = findViewById(R.id.iv_tools_listen);
        if (listenView != null) {
            listenView.setOnClickListener(new OnClickDispatcher(this, 0));
        }
        switchToSfView = findViewById(R.id.tools_switch_to_sf);
        if (switchToSfView != null) {
            switchToSfView.setOnClickListener(new MultiActionClickListener(this, 1));
        }
        switchBlankView = findViewById(R.id.tools_switch_to_sf_blank_space);
        ImageView more = findViewById(R.id.tools_more);
        if (more != null) {
            more.setOnClickListener(new ToolsClickListener(this, 2));
        }
        shareView = findViewById(R.id.tools_share);
        if (shareView != null) {
            shareView.setOnClickListener(new ShareClickListener(this, 1));
        }
        bookmarkView = findViewById(R.id.tools_bookmark);
        if (bookmarkView != null) {
            bookmarkView.setOnClickListener(new ToolbarItemClickListener(this, ToolbarButton.ToolbarItem.Bookmarks));
        }
        // Passing false selects the i_doublepage icon, which is the starting state.
        setDoublePage(false);
    }

    /**
     * Converts the tablet home button into a back button. It swaps the icon and the content
     * description, and replaces the listener so a tap sends the Back toolbar item.
     */
    public final void updateHomeButton() {
        ImageView homeView = findViewById(R.id.icHome);
        if (homeView != null) {
            homeView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp));
            homeView.setOnClickListener(new ToolbarItemClickListener(this, ToolbarButton.ToolbarItem.Back));
            homeView.setContentDescription(getContext().getString(R.string.back_desc));
        }
    }

    /**
     * Wraps the action and the tapped view in a ToolbarButton and posts it on the shared EventBus
     * instance.
     */
    public final void postOnBackground(ToolbarButton.ToolbarItem action, View v) {
        EventBus.instance.post(new ToolbarButton(action, v));
    }

    /**
     * issue must be non-null. It is stored first because the masthead choice, the date formatting
     * and updateTitle all read this.item.
     */
    public void setItem(MyLibraryItem issue) {
        this.item = issue;
        // On tablets, the view pinned to the right edge depends on the item: the home button when
        // the item has premium content, otherwise the right-hand group of the top bar. The rule is
        // added to the view's existing layout params.
        if (DisplayUtils.isTablet()) {
            View closeView = findViewById(this.item.hasPremiumContent() ? R.id.icHome : R.id.pageViewToolbarTopRight);
            if (closeView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
                lp.addRule(ALIGN_PARENT_RIGHT);
            }
        }
        // Night mode uses the white masthead file and day mode uses the color file. If the
        // matching file does not exist, the masthead and title views are left as they were.
        boolean isNightMode = NightMode.isNightMode(getContext());
        if (this.item.getWhiteMastheadFile().exists() && isNightMode) {
            setMastHead(this.item.getWhiteMastheadFile());
        } else if (this.item.getColorMastheadFile().exists() && !isNightMode) {
            setMastHead(this.item.getColorMastheadFile());
        }
        // The date is formatted once per item and cached, so later updateTitle calls reuse it.
        dateText = this.item.formatIssueDate(getResources().getString(R.string.date_format_1), Locale.getDefault());
        // The first title is built for single-page mode.
        updateTitle(false);
    }

    /**
     * Shows the decoded image and hides the text title, or does the reverse when decoding returns
     * null. Any Throwable, including an out-of-memory error during decoding, is logged and falls
     * back to the text title. titleView is used unchecked here, so the layout needs it whenever it
     * has a masthead view.
     */
    public void setMastHead(File fileMastHead) {
        if (mastheadView == null) {
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(fileMastHead.getAbsolutePath());
            mastheadView.setImageBitmap(bitmap);
            mastheadView.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
            titleView.setVisibility(bitmap != null ? View.GONE : View.VISIBLE);
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
            mastheadView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The bottom bar and the page slider share one visibility flag in this form.
     */
    public void setBottomVisibility(boolean visible) {
        setBottomVisibility(visible, visible);
    }

    /**
     * visible controls the bottom bar and sp controls the page slider. Either view may be missing
     * from the layout.
     */
    public void setBottomVisibility(boolean visible, boolean sp) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? VISIBLE : GONE);
        }
        if (pageSlider != null) {
            pageSlider.setVisibility(sp ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The flag picks the icon: true shows i_singlepage and false shows i_doublepage.
     */
    public void setDoublePage(boolean singlePage) {
        if (pageModeView != null) {
            pageModeView.setImageResource(singlePage ? R.drawable.i_singlepage : R.drawable.i_doublepage);
        }
    }

    public void setDoublePageVisibility(boolean visible) {
        if (pageModeView != null) {
            pageModeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Without a page list, only dateText is shown. Otherwise the page at index item.orientation -
     * 1 is read, so that value acts as a 1-based page position and must lie within the list.
     */
    public final void updateTitle(boolean doublePage) {
        if (positionView != null) {
            positionView.setVisibility(View.VISIBLE);
            IssueLayout articleMap = item.articleMap;
            if (articleMap == null || articleMap.getPages(false) == null || articleMap.getPages(false).size() <= 0) {
                positionView.setText(dateText);
            } else {
                IssuePage ip = (IssuePage) articleMap.getPages(false).get(item.orientation - 1);
                String position;
                // In single-page mode, or on the first or last page of a spread, one page number
                // is formatted. Inside a spread in double-page mode, two numbers are formatted.
                // For page 4 the arguments are 5, 4 for premium items and 4, 5 otherwise, and
                // item.getPosition() follows as the third argument.
                if (!doublePage || (ip.isFirstInSpread() || ip.isLastInSpread())) {
                    position = String.format(getContext().getString(R.string.title_page), ip.pageNumber, item.getPosition());
                } else if (item.hasPremiumContent()) {
                    position = String.format(getContext().getString(R.string.title_page_spread), ip.pageNumber + 1, ip.pageNumber, item.getPosition());
                } else {
                    position = String.format(getContext().getString(R.string.title_page_spread), ip.pageNumber, ip.pageNumber + 1, item.getPosition());
                }
                // Joins the date and the position with a middle dot, so date D and position P give
                // "D · P". A null or empty date leaves just the position.
                positionView.setText(!TextUtils.isEmpty(dateText) ? String.format("%1$s \u00B7 %2$s", dateText, position) : position);
                if (pageSlider != null) {
                    // The slider is refreshed only when a page list exists. The date-only branch
                    // skips this.
                    pageSlider.refreshAdapters(false, true);
                }
            }
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the top bar keeps its space in the layout.
     */
    public void setTopVisibility(boolean visible) {
        topBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

}
