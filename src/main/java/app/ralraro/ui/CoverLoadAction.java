/*
 * Consumer that receives a base address, turns the cover request into a full URL, and loads that
 * URL with Glide into a new DrawableTarget attached to the holder.
 */
package app.ralraro.ui;

import android.content.Context;

import com.bumptech.glide.Glide;

import covers.CoverRequest;
import io.reactivex.functions.Consumer;

/**
 * Receives the service's image server address and loads the publication cover into the holder's
 * background.
 */
public final class CoverLoadAction implements Consumer<String> {
    public final NewspaperHolder holder;
    public final Context context;
    public final CoverRequest request;
    public final boolean animated;

    public CoverLoadAction(NewspaperHolder holder, Context context, CoverRequest request, boolean animated) {
        this.holder = holder;
        this.context = context;
        this.request = request;
        this.animated = animated;
    }

    @Override
    public void accept(String baseUrl) {
        String url = request.buildUrl(baseUrl);
        // An empty URL ends the call before a target is made, so holder.imageTarget keeps its
        // earlier value.
        if (url.isEmpty()) {
            return;
        }
        DrawableTarget target = new DrawableTarget(holder, animated);
        // Stored before loading starts, so the holder already references this target while the
        // request runs.
        holder.imageTarget = target;
        Glide.with(context).load(url).into(target);
    }
}
