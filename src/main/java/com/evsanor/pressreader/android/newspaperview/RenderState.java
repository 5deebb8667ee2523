/*
 * Holds search-highlight state for a render view: the word and rect caches filled by
 * WordHighlightLoader, a searchHistory subject, the running tasks, and the current page and rects.
 * release disposes both tasks, clears the references and empties both caches, locking each cache
 * as the loader does.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.collection.LruCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import app.article.model.IssuePage;
import app.article.model.TextEntry;


public final class RenderState {

  /**
   * With default entry sizes, the word cache holds the lists for one page and the rect cache holds
   * the lists for three keys.
   */
  @NonNull
  public final LruCache<String, List<TextEntry>> wordCache = new LruCache<>(1);
  @NonNull public final LruCache<String, List<RectF>> rectCache = new LruCache<>(3);
  @NonNull public final PublishSubject<String> searchHistory = PublishSubject.create();
  @Nullable public Disposable pageTask;
  @Nullable public Disposable wordTask;
  @Nullable public IssuePage page;
  @Nullable public List<RectF> rects;

  public final void release() {
    Disposable disposable = wordTask;
    if (disposable != null) {
      disposable.dispose();
    }
    wordTask = null;
    Disposable fVar = pageTask;
    if (fVar != null) {
      fVar.dispose();
    }
    pageTask = null;
    page = null;
    rects = null;
    LruCache<String, List<RectF>> lruCache = rectCache;
    synchronized (lruCache) {
      lruCache.evictAll();
    }
    LruCache<String, List<TextEntry>> lruCache2 = wordCache;
    synchronized (lruCache2) {
      lruCache2.evictAll();
    }
  }
}
