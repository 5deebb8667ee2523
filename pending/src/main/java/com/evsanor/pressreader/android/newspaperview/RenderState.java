package com.evsanor.pressreader.android.newspaperview;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cache.MemoryCache;

import common.CacheUtils;

import disposables.DisposeUtils;

import java.util.List;

import observers.CompletionObserver;
import observers.ResultObserver;

import app.article.model.IssuePage;
import app.article.model.TextEntry;

import subjects.EventSubject;

/**
 * Per-view search state: word lists per page, highlight rects per search key, and the running
 * tasks.
 */
public final class RenderState {

  @NonNull
  public final MemoryCache<String, List<TextEntry>> wordCache = new MemoryCache<>(1);
  @NonNull public final MemoryCache<String, List<RectF>> rectCache = new MemoryCache<>(3);
  @NonNull public final EventSubject<String> searchHistory = new EventSubject<>();
  @Nullable public CompletionObserver pageTask;
  @Nullable public ResultObserver wordTask;
  @Nullable public IssuePage page;
  @Nullable public List<RectF> rects;

  /**
   * Disposes both tasks, drops references and clears both caches under the locks the loader uses.
   */
  public final void release() {
    ResultObserver disposable = wordTask;
    if (disposable != null) {
      DisposeUtils.dispose(disposable);
    }
    wordTask = null;
    CompletionObserver fVar = pageTask;
    if (fVar != null) {
      DisposeUtils.dispose(fVar);
    }
    pageTask = null;
    page = null;
    rects = null;
    MemoryCache<String, List<RectF>> lruCache = rectCache;
    synchronized (lruCache) {
      CacheUtils.clear(lruCache);
    }
    MemoryCache<String, List<TextEntry>> lruCache2 = wordCache;
    synchronized (lruCache2) {
      CacheUtils.clear(lruCache2);
    }
  }
}
