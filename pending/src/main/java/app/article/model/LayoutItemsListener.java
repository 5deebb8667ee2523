package app.article.model;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.di2.AppComponent2;
import files.Hashing;
import logging.ErrorLogger;
import app.xml.pages.ArticleHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

/**
 * Runs at the end of the layout element. Moves the parsed pages onto the layout, then writes
 * region items to cacheFile or restores them from it.
 */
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

        // The layout takes over the page list. Clearing parseResult.pages means the handler no
        // longer holds it.
        issueLayout.pages = parseResult.pages;
        parseResult.pages = null;

        // A fresh parse writes the cache. With no regions nothing is written, so an existing file
        // is left untouched.
        if(!fromCache) {
            LinkedList<LayoutItem> list = parseResult.regions;
            if (list != null) {
                if (list.size() >= 1) {
                    JSONArray jsonArray = new JSONArray();
                    for (LayoutItem item : list) {

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("page_number", item.pageNumber);
                        // Stored as "left top width height" text, for example "10 20 300 400".
                        jsonObject.addProperty("layout_rect", item.layoutRect.left + " " + item.layoutRect.top + " " + item.layoutRect.width + " " + item.layoutRect.height);
                        item.addIfPresent(jsonObject, "xml_prefix", item.xmlPrefix);
                        item.addIfPresent(jsonObject, "thumbnail", item.thumbnail);
                        item.addIfPresent(jsonObject, "video_url", item.videoUrl);
                        item.addIfPresent(jsonObject, "web_view_url", item.webViewUrl);
                        // Stored by ordinal, so reordering the media type enum changes how
                        // existing cache files are read.
                        jsonObject.addProperty("media_type", item.mediaType.ordinal());

                        if (item.galleryLinks != null) {
                            JsonArray array = new JsonArray();
                            for (String link : item.galleryLinks) {
                                array.add(link);
                            }
                            jsonObject.add("gallery_links", array);
                        }

                        // Each item is stored as a JSON string inside the array, which is why
                        // reading parses twice.
                        jsonArray.put(jsonObject.toString());
                    }

                    Hashing.writeFile(jsonArray.toString(), cacheFile);
                }
            }
        }
        else{
            try {
                JsonParser parser = new JsonParser();

                JsonArray array = parser.parse(Hashing.readStream(new FileInputStream(cacheFile)).toString()).getAsJsonArray();

                for (JsonElement element : array) {
                    LayoutItem item = new LayoutItem(parser.parse(element.getAsString()).getAsJsonObject());

                    // page_number is 1-based. An out-of-range value throws and is caught below.
                    IssuePage issuePage = (IssuePage) issueLayout.pages.get(item.pageNumber - 1);

                    if (issuePage.items == null) {
                        issuePage.items = new ArrayList<>();
                    }

                    // Special items are replaced by an instance built by the layout item factory.
                    if(item.isSpecial()){
                        issuePage.items.add(AppComponent2.getInstance().layoutItemFactory.createItem(item));
                    } else {
                        issuePage.items.add(item);
                    }
                }
            } catch (Exception exception) {
                // Any failure is logged and stops the restore, keeping the items already added.
                ErrorLogger.log(exception);
            }
        }
    }
}
