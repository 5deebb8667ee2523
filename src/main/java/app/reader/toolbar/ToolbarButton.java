/*
 * Pairs a toolbar item kind with an optional view; the view stays null after the one-argument
 * constructor and is mutable either way.
 */
package app.reader.toolbar;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ToolbarButton {

    public final ToolbarItem item;
    public View view;

    public enum ToolbarItem {
        Title,
        PageSlider,
        SetCurrentPage,
        PageMode,
        PageView,
        TextView,
        Radio,
        Font,
        FontIncrease,
        FontDecrease,
        More,
        Favorites,
        Share,
        Bookmarks,
        Back,
        ExitPressReader;

        /**
         * Built once from values(), so getEntries returns the same list of all sixteen constants
         * in declaration order each time.
         */
        private static final EnumEntries<ToolbarItem> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<ToolbarItem> getEntries() {
            return $ENTRIES;
        }
    }

    public ToolbarButton(ToolbarButton.ToolbarItem item) {
        this.item = item;
    }

    public ToolbarButton(ToolbarButton.ToolbarItem item, View view) {
        this(item);
        this.view = view;
    }
}
