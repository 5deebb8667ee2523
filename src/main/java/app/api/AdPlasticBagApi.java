/*
 * Asks the get-ad-plastic-bag endpoint about a set of library items and collects the returned item
 * elements as CydenexEntry objects. The request body is XML text built from the screen size,
 * followed by one item element per library item.
 */
package app.api;

import android.util.Pair;

import com.evsanor.pressreader.android.core.Service;

import app.library3.MyLibraryItem;
import app.cydenex.CydenexEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.view.EventHub;

public final class AdPlasticBagApi {
    public static List<CydenexEntry> getAdPlasticBagItems(Service service, List<MyLibraryItem> adPlaceHolderItems) {
        ApiRequest request = new ApiRequest("get-ad-plastic-bag", false);
        final ArrayList<CydenexEntry> adPlaceHolderList = new ArrayList<CydenexEntry>();
        String entrySeperator = "<item cid=\"%1$s\" date=\"%2$s\"/>";
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append(buildScreenSizeXml());
        for (MyLibraryItem item : adPlaceHolderItems) {
            // Each item becomes an item element with cid and date attributes, the issue date
            // formatted as month/day/four-digit year in the US locale. An empty input list leaves
            // only the screenSize element.
            requestBuilder.append(String.format(entrySeperator, new Object[]
                    {
                            item.getCid(),
                            new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(item.getIssueDate())
                    }
            ));
        }
        request.body = requestBuilder.toString();
        // The listener must be attached before execute, and the same list it fills is the one
        // returned.
        request.root.getChild("item").setStartElementListener(new AttributeCollector(adPlaceHolderList));
        request.execute(service, null);
        return adPlaceHolderList;
    }

    public static String buildScreenSizeXml() {
        Pair scrSize = EventHub.getScreenSize();
        // For example, a pair of 1080 and 1920 gives <screenSize width="1080" height="1920"
        // scale="1"/>; scale is always 1.
        return String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", new Object[]{scrSize.first, scrSize.second});
    }
}
