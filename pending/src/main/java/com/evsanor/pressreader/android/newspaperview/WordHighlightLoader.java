/*
 * Finds where a search query appears on one page and caches the resulting rectangles. It first
 * takes the page's word list from the shared word cache. On a miss, it extracts the page's word
 * file from the issue's words archive, parses it and caches the list. Each word whose text
 * contains a query term then yields one rectangle per occurrence and per word rect. The full list
 * goes into the rect cache under cacheKey before complete is called. Disposal is checked between
 * steps, and a disposed task returns without completing.
 */
package com.evsanor.pressreader.android.newspaperview;

import app.util.IoUtils;

import android.graphics.Rect;
import android.graphics.RectF;
import android.sax.RootElement;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.FileStorage;

import creation.CreatedTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.logging.ErrorLogger;

import app.article.model.IssuePage;
import app.article.model.TextEntry;

import app.io.StreamUtils;

import tasks.TaskEmitter;
import tasks.TaskSource;

public final class WordHighlightLoader implements TaskSource {
  @NonNull public final RenderState state;
  @NonNull public final IssuePage issue;
  @NonNull public final String query;
  @NonNull public final String cacheKey;

  public WordHighlightLoader(@NonNull RenderState renderState, @NonNull IssuePage issuePage, @NonNull String str, @NonNull String str2) {
    state = renderState;
    issue = issuePage;
    query = str;
    cacheKey = str2;
  }

  @Override
  public final void subscribe(@NonNull TaskEmitter emitter) {
    RenderState renderState = this.state;
    IssuePage issuePage = issue;
    String str = query;
    String str2 = cacheKey;
    // Words are cached by page number as a string, while rects use the caller's cacheKey.
    String str3 = "" + issuePage.pageNumber;
    List<TextEntry> list;
    // Every access to these caches in the shown code is synchronized on the cache itself.
    synchronized (renderState.wordCache) {
      list = renderState.wordCache.get(str3);
    }
    CreatedTask.Emitter aVar = (CreatedTask.Emitter) emitter;
    if (aVar.isDisposed()) {
      return;
    }
    if (list == null) {
      File z = issuePage.layout.getItem().getWordsArchive();
      // Issue abc, page 4 gives abc_p4.words.xml in the temp directory.
      File file = new File(FileStorage.getDirectory("temp/index_word_highlight"),
              String.format(Locale.US, "%s_p%s.words.xml", issuePage.layout.getItem().getIssueId(), issuePage.pageNumber));
      // Extract the page's word file from the archive when it is not there yet
      if (z.exists() && z.length() != 0 && !file.exists()) {
        try {
          ArrayList arrayList = new ArrayList();
          arrayList.add(file.getName());
          // Only the named entry is requested; a failure is logged, and the exists check below
          // decides what happens next.
          StreamUtils.extractEntries(z, file.getParentFile(), arrayList, aVar);
        } catch (Throwable th2) {
          ErrorLogger.log(th2);
        }
      }
      if (aVar.isDisposed()) {
        return;
      }
      // When the file is missing or parsing fails, an empty or partial list is still cached, so
      // this page is not read again until it is evicted.
      ArrayList<TextEntry> arrayList2 = new ArrayList<>();
      if (file.exists()) {
        BufferedInputStream bufferedInputStream = null;
        try {
          bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
          RootElement rootElement = new RootElement("words");
          // Each word element starts a TextEntry, and each rect inside it adds a rectangle to the
          // last entry.
          rootElement.getChild("word").setStartElementListener(new TextElementListener(arrayList2));
          rootElement.getChild("word").getChild("rect").setStartElementListener(new WordRectListener(arrayList2));
          Xml.parse(bufferedInputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Throwable th) {
          ErrorLogger.log(th);
        } finally {
          IoUtils.closeQuietly(bufferedInputStream);
        }
      }
      list = arrayList2;
      synchronized (renderState.wordCache) {
        renderState.wordCache.put(str3, arrayList2);
      }
    }
    if (aVar.isDisposed()) {
      return;
    }
    ArrayList arrayList3 = new ArrayList();
    for (TextEntry textEntry : list) {
      if (aVar.isDisposed()) {
        return;
      }
      String str4 = textEntry.text;
      boolean z2 = false;
      if (!(str4 == null || str4.length() == 0 || textEntry.rects.isEmpty())) {
        // The query is lowercased and split on single spaces; a word matches when its lowercased
        // text contains any term.
        String[] split = str.toLowerCase().split(" ");
        int length = split.length;
        for (int i = 0; i < length; i++) {
          if (textEntry.text.toLowerCase().contains(split[i])) {
            z2 = true;
            break;
          }
        }
      }
      if (z2) {
        ArrayList arrayList4 = new ArrayList();
        for (String str5 : str.split(" ")) {
          float measureText = TextEntry.paint.measureText(str5);
          if (aVar.isDisposed()) {
            break;
          }
          int i2 = 0;
          while (true) {
            String str6 = str5.toLowerCase();
            // The search restarts one character after each hit, so overlapping hits count: the
            // term aa in aaa hits at 0 and 1.
            int indexOf = textEntry.text.toLowerCase().indexOf(str6, i2);
            if (indexOf == -1 || aVar.isDisposed()) {
              break;
            }
            // The text before the hit is measured and scaled into page units: a prefix width of
            // 20, scale 0.5 and rect left 100 give left 110.
            float measureText2 = TextEntry.paint.measureText(textEntry.text, 0, indexOf);
            for (Rect rect : (ArrayList<Rect>) textEntry.rects) {
              RectF rectF = new RectF();
              rectF.left = (measureText2 * textEntry.scale) + ((float) rect.left);
              rectF.top = (float) rect.top;
              rectF.bottom = (float) rect.bottom;
              // The width is the scaled width of the hit, with its end capped at the text length;
              // top and bottom come from the word's rect.
              rectF.right = rectF.left + (textEntry.scale * TextEntry.paint.measureText(textEntry.text, indexOf, Math.min(textEntry.text.length(), indexOf + str6.length())));
              arrayList4.add(rectF);
            }
            i2 = indexOf + 1;
          }
        }
        arrayList3.addAll(arrayList4);
      }
    }
    if (aVar.isDisposed()) {
      return;
    }
    synchronized (renderState.rectCache) {
      renderState.rectCache.put(str2, arrayList3);
    }
    aVar.complete();
  }
}
