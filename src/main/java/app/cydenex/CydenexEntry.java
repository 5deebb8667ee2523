/*
 * Turns one XML element's attributes into an entry with a catalog id, an issue date and several
 * URLs. matchCydenex then attaches an entry to a MyLibraryItem whose cid and issue key fit it. The
 * date is read as US month/day/year. An absent date, or one beginning 1/1/0001, marks the entry
 * undated, and an undated entry matches any issue of its catalog.
 */
package app.cydenex;

import app.util.DateFormats;
import app.library3.MyLibraryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * One cydenex entry, built from the attributes of a single XML element. Most fields stay null
 * when their attribute is absent.
 */
public final class CydenexEntry {
    public String catalogId;
    public Date date;
    public boolean undated;
    public String url;
    public String unreadUrl;
    public String adviseUrl;
    public String newstandUrl;
    public String unreadNewstandUrl;
    public String adviceNewstandUrl;


    public enum StretchMode {
        WIDTH,
        HEIGHT,
        FULL_SIZE,
        NONE;

        /**
         * Matching ignores case through toLowerCase, so WIDTH and Width both give WIDTH. Null,
         * none and any unknown text such as stretch all give NONE.
         */
        public static StretchMode parse(String s) {
            if (s == null) {
                return NONE;
            }

            switch (s.toLowerCase()) {
                case "width":
                    return WIDTH;
                case "height":
                    return HEIGHT;
                case "fullsize":
                    return FULL_SIZE;
                case "none":
                default:
                    return NONE;
            }
        }
    }

    public CydenexEntry(Attributes attributes) {
        catalogId = attributes.getValue("cid");
        try {
            String dateString = attributes.getValue("date");
            // In this case date stays null. matchCydenex never formats the date of an undated
            // entry, so the null is not read there.
            if(dateString == null || dateString.startsWith("1/1/0001")) {
                undated = true;
            }
            else {
                final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                date = format.parse(dateString);
            }
        } catch (ParseException e) {
            timber.log.Timber.e(e);
            date = new Date();
        }
        url = attributes.getValue("url");
        unreadUrl = attributes.getValue("unreadUrl");
        adviseUrl = attributes.getValue("adviseUrl");

        StretchMode.parse(attributes.getValue("stretchingNewstand"));
        DateFormats.parseIntOrDefault(attributes.getValue("positionNewstand"), 10, -1);
        newstandUrl = attributes.getValue("urlNewstand");
        unreadNewstandUrl = attributes.getValue("unreadUrlNewstand");
        adviceNewstandUrl = attributes.getValue("adviceUrlNewstand");
    }

    public static void matchCydenex(List<CydenexEntry> entries, MyLibraryItem libraryItem) {
        for (CydenexEntry adInfo : entries) {
            // An entry matches when catalogId equals the item's cid and, unless the entry is
            // undated, the issue key starts with catalogId followed by the date as yyyyMMdd. For
            // example, cid abc dated 03/15/2021 matches keys beginning abc20210315. Each entry
            // needs a non-null catalogId here, because equals is called on it.
            boolean matchIssue = adInfo.catalogId.equals(libraryItem.getCid())
                    && (adInfo.undated ||
                    libraryItem.getIssueKey().startsWith(adInfo.catalogId + new SimpleDateFormat("yyyyMMdd", Locale.US).format(adInfo.date)));
            // The loop does not stop at a match, so the last matching entry in list order is the
            // one left on the item.
            if (matchIssue)
                libraryItem.adInfo = adInfo;
        }
    }
}
