/*
 * Holds a thumbnail listener and a CompositeDisposable. The listener loads a bitmap for a given
 * URL and size and hands it back through a callback, and it also reports a selected Interest.
 */
package com.evsanor.pressreader.android.publications.view;

import android.graphics.Bitmap;

import catalog2.Interest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.CompositeDisposable;

public final class ThumbnailHost {

    public ThumbnailListener listener;

    @NotNull
    public CompositeDisposable disposables = new CompositeDisposable();

    public interface ThumbnailListener {
        void loadThumbnail(@NotNull String url, int size, @NotNull Function1<? super Bitmap, Unit> callback);

        void onItemSelected(@NotNull Interest interest);
    }
}
