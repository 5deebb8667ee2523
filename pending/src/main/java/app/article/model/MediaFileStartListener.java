/*
 * On the start of a media element, stores the type, version and id attributes on the shared
 * holder, then downloads a descriptor XML named from id and version and parses it. The parse is
 * wired to sibling listeners that fill the same holder: the thumbnail, the file list, the single
 * file address and the url text, plus a finishing listener at the root's end. Every failure is
 * logged and swallowed, so the holder can be left partly filled.
 */
package app.article.model;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.auth.UrlTextListener;
import app.logging.ErrorLogger;

import org.xml.sax.Attributes;

public final class MediaFileStartListener implements StartElementListener {
    public final MediaRegions.MediaRegionsHolder holder;

    @Override
    public final void start(Attributes attributes) {
        final MediaRegions.MediaRegionsHolder holder = this.holder;
        holder.media.type = MediaRegions.MediaType.parse(attributes.getValue("type"));
        holder.version = attributes.getValue("version");
        holder.id = attributes.getValue("id");
        // A relative base such as "a1_3.xml/" for id "a1" and version "3". FileUrlListener and
        // ThumbnailListener put it in front of each name, so it must be set before the parse below
        // starts.
        holder.media.baseUrl = holder.id + "_" + holder.version + ".xml/";
        String descriptorUrl = "http://download.newsmedia.example/mediaservice/" + holder.id + "_" + holder.version + ".xml";

        try {
            // The download and the parse run on the calling thread, inside the outer document's
            // start callback.
            InputStream stream = new BufferedInputStream((new URL(descriptorUrl)).openStream());
            RootElement root = new RootElement("root");

            root.getChild("thumbnail").setEndTextElementListener(new ThumbnailListener(holder));
            root.getChild("files").getChild("file").setEndTextElementListener(new FileUrlListener(holder, 0));
            root.getChild("file").setEndTextElementListener(new BaseUrlListener(holder, descriptorUrl));
            root.getChild("url").setEndTextElementListener(new UrlTextListener(holder, 2));
            root.setEndElementListener(new MediaEndListener(holder));

            try {
                Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public MediaFileStartListener(final MediaRegions.MediaRegionsHolder holder) {
        this.holder = holder;
    }
}
