package menu;

import android.view.View;

import comments.ArticleCommentAction;

/**
 * One row of a menu list (see MenuAdapter): a header (type 1) or an item (type 0) with an icon,
 * a title, an optional value text (for example the state of a setting) and the listener told
 * when the row is picked.
 */
public class MenuItem {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    public int type;
    public int icon;
    public String title;
    public String subtitle;
    public String value;
    public boolean selected;
    public Listener listener;
    public boolean isEnabled = true;
    public boolean isPremiumOnly;
    public boolean isGrayscale;
    /**
     * Position of the row in its list, passed to the listener when the row is picked.
     */
    public int position;
    /**
     * What picking the row does: tells the listener, if any.
     */
    public final Action action = () -> {
        if (listener != null) {
            listener.onItemSelected(position);
        }
    };
    /**
     * For rows that act on pages of an article, the action they carry.
     */
    public ArticleCommentAction commentAction;

    /**
     * An item with an icon (0 for none), a title, a value text, whether it is the selected choice,
     * and its listener.
     */
    public MenuItem(int icon, String title, String value, boolean selected, Listener listener) {
        this.type = TYPE_ITEM;
        this.icon = icon;
        this.title = title;
        this.value = value;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * A row of the given type (TYPE_ITEM or TYPE_HEADER) with an icon, a title, a value text and
     * its listener.
     */
    public MenuItem(int type, int icon, String title, String value, Listener listener) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.value = value;
        this.listener = listener;
    }

    public boolean isHeader() {
        return type == TYPE_HEADER;
    }

    public interface Action {
        void perform();
    }

    public interface Listener {
        void onItemSelected(int index);
    }

    /**
     * For rows that handle the click on their own view.
     */
    public interface ClickListener {
        void onClick(View view);
    }
}
