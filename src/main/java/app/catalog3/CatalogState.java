package app.catalog3;

import app.catalog.state.CatalogListener;
import app.orders.IssueOrderInfo;
import app.ui.OrderHelper;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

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
    /** The collection the newspaper list of the issue screen is narrowed to, if any. */
    public String pendingCollection;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** What the issue screen has chosen: the title, its service and issue, and the download options. */
    public Selection mSelection = new Selection();
    /** The title (or issue) the issue screen shows. */
    public CatalogItem mSelectedNewspaper;
    /** The title a supplement belongs to, when the selected title is a supplement. */
    public CatalogItem mParentNewspaper;
    /** The issue dates of the selected title, newest first; null until loaded. */
    public List<IssueDateInfo> mTorteNex;
    /** The service the reader picked for the title, when several offer it. */
    public Service mPreferedService;
    /** The services the screen was built for; a change of them reloads it. */
    public List<Service> mServices = new ArrayList<>();
    /** The services that offer the selected title. */
    public List<Service> mAvailableServices = new ArrayList<>();
    /** The groups shown under the title: its supplements and its other issues. */
    public List<Group> mSubItems = new ArrayList<>();
    public List<CatalogItem> mSupplements = new ArrayList<>();
    public boolean mIsDownloading;
    /** A download asked for before the screen was ready; it starts once it is. */
    public boolean mDownloadPending;

    /**
     * The issue the reader is about to order or download. downloadSupplements also downloads the
     * title's supplements; autoDownload downloads every new issue of the title.
     */
    public static final class Selection {
        public String cid;
        public Service service;
        public IssueDateInfo selectedDate;
        public boolean downloadSupplements;
        public boolean autoDownload;
        /** What ordering the selected issue involves; null until it is loaded. */
        public IssueOrderInfo issueDetails;
    }

    /** A titled group of titles under the selected one. */
    public static final class Group {
        public enum Type {
            SUPPLEMENTS,
            LATEST_ISSUES
        }

        public final Type type;
        public final List<CatalogItem> items = new ArrayList<>();
        public int titleResId;
        public String title;

        public Group(Type type) {
            this.type = type;
        }
    }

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
