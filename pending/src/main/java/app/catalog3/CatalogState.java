package app.catalog3;

import app.catalog.state.CatalogListener;
import app.ui.OrderHelper;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Mutable catalog screen state. Only filter, collections and selected start non-null; the other
 * references stay null until assigned.
 */
public final class CatalogState {
    public Service service;
    public boolean loading;
    public boolean refreshing;
    public CatalogItem currentItem;
    public CatalogItem rootItem;
    public ArrayList items;
    public boolean hasMore;
    public ArrayList sections;
    public LinkedList pending;
    public CatalogListener listener;
    public OrderHelper.OrderState filter = new OrderHelper.OrderState();
    public List<CatalogItem> collections = new ArrayList();
    public ArrayList selected = new ArrayList();
    public int sortOrder;

    /**
     * A catalog section whose items start empty, while position and title stay 0 and null until
     * set.
     */
    public static final class Section2 {
        public ArrayList items = new ArrayList();
        public SectionKind kind;
        public int position;
        public String title;

        public enum SectionKind {
            SUPPLEMENTS,
            LATEST_ISSUES
        }

        public Section2(SectionKind kind) {
            this.kind = kind;
        }
    }
}
