/*
 * Handles the end of a text element in one of two ways chosen by kind, and casts the untyped
 * target to match: kind 0 adds a media file address to a media list, and any other kind sets a
 * request port.
 */
package app.article.model;

import android.sax.EndTextElementListener;

import java.util.ArrayList;
import java.util.Objects;

import app.api.ApiRequest;
import app.net.DeliveryUrlSource;

public final class FileUrlListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    @Override
    public final void end(final String s) {
        switch (kind) {
            case 0: {
                final MediaRegions.MediaRegionsHolder holder = (MediaRegions.MediaRegionsHolder) target;
                final MediaRegions media = holder.media;
                // The list is created on first use, so the first file element of a media object
                // starts it.
                if (media.urls == null) {
                    media.urls = new ArrayList<String>();
                }
                // Spaces become %20 and the media's baseUrl is put in front, so "a b.jpg" with
                // baseUrl "x/" adds "x/a%20b.jpg". baseUrl must already be set, or string
                // concatenation puts "null" in front.
                holder.media.urls.add(holder.media.baseUrl + s.replace(" ", "%20"));
                return;
            }
            default: {
                final ApiRequest apiRequest = (ApiRequest) target;
                // static read kept for its class-initialization side effect
                final DeliveryUrlSource urlSource = ApiRequest.urlSource;
                Objects.requireNonNull(apiRequest);
                // Integer.parseInt throws NumberFormatException on empty or non-numeric text, and
                // nothing here catches it.
                apiRequest.port = Integer.parseInt(s);
                return;
            }
        }
    }

    public FileUrlListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
