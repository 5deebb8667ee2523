/*
 * When the layout items element ends, hands the pages collected by ArticleHandler to the
 * IssueLayout and clears the handler's reference. On a fresh parse it saves the handler's media
 * regions to cacheFile. When fromCache is set, it reads that file instead and adds each region to
 * the items list of its page. The file is a JSON array of strings, each string a serialized JSON
 * object, so reading parses twice.
 */
package app.article.model;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.io.StreamUtils;
import app.logging.ErrorLogger;
import app.xml.pages.ArticleHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

public final class LayoutItemsListener implements EndElementListener {
    public final IssueLayout issueLayout;
    public final ArticleHandler parseResult;
    public final boolean fromCache;
    public final File cacheFile;

    public LayoutItemsListener(IssueLayout issueLayout, ArticleHandler parseResult, boolean fromCache, File cacheFile) {
        this.issueLayout = issueLayout;
        this.parseResult = parseResult;
        this.fromCache = fromCache;
        this.cacheFile = cacheFile;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void end() {
        IssueLayout issueLayout = this.issueLayout;
        ArticleHandler parseResult = this.parseResult;
        boolean fromCache = this.fromCache;
        File cacheFile = this.cacheFile;

        // Pages must be installed first, because the cache branch looks them up through
        // issueLayout.getPages().
        issueLayout.setPages(parseResult.getPages());
        parseResult.setPages(null);

        if(!fromCache) {
            LinkedList<MediaRegions> list = parseResult.getRegions();
            if (list != null) {
                // A null or empty region list writes nothing, leaving any earlier cache file as it
                // was.
                if (list.size() >= 1) {
                    JSONArray jsonArray = new JSONArray();
                    for (MediaRegions item : list) {

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("page_number", item.pageNumber);
                        // Stored as "left top width height", separated by spaces.
                        jsonObject.addProperty("layout_rect", item.size.left + " " + item.size.top + " " + item.size.width + " " + item.size.height);
                        item.addIfPresent(jsonObject, "xml_prefix", item.xmlPrefix);
                        item.addIfPresent(jsonObject, "thumbnail", item.thumbnail);
                        item.addIfPresent(jsonObject, "video_url", item.videoUrl);
                        item.addIfPresent(jsonObject, "web_view_url", item.webViewUrl);
                        // The type's ordinal is stored, so reordering that enum's constants
                        // changes what cached files mean.
                        jsonObject.addProperty("media_type", item.type.ordinal());

                        if (item.urls != null) {
                            JsonArray array = new JsonArray();
                            for (String link : item.urls) {
                                array.add(link);
                            }
                            jsonObject.add("gallery_links", array);
                        }

                        jsonArray.put(jsonObject.toString());
                    }

                    // Write failures are logged and not rethrown.
                    try (FileWriter writer = new FileWriter(cacheFile)) {
                        writer.write(jsonArray.toString());
                    } catch (Exception exception) {
                        ErrorLogger.log(exception);
                    }
                }
            }
        }
        else{
            try {
                JsonParser parser = new JsonParser();

                JsonArray array = parser.parse(StreamUtils.readText(new FileInputStream(cacheFile)).toString()).getAsJsonArray();

                for (JsonElement element : array) {
                    MediaRegions item = new MediaRegions(parser.parse(element.getAsString()).getAsJsonObject());

                    // pageNumber is 1-based, and a number outside the page list throws. Any
                    // exception ends the loop, but items already attached stay.
                    IssuePage issuePage = (IssuePage) issueLayout.getPages().get(item.pageNumber - 1);

                    if (issuePage.items == null) {
                        issuePage.items = new ArrayList<>();
                    }

                    // Special items get their playable address resolved first.
                    if(item.isSpecial()){
                        issuePage.items.add(MediaRegions.postProcess(item));
                    } else {
                        issuePage.items.add(item);
                    }
                }
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }
    }
}
