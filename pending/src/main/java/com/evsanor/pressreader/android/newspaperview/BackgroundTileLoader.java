/*
 * Cuts a page's background image into a 3x3 grid of tiles and hands them to a PageRenderer. On
 * subscribe it loads the page's background file, copies nine equal regions out of it, recycles the
 * source, and then stores the tiles and their size on the renderer before completing. If the image
 * is missing or the task is disposed, nothing is stored and complete is not called.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import creation.CreatedTask;

import imaging.PageBitmapLoader;

import java.lang.reflect.Array;

import app.logging.ErrorLogger;

import tasks.TaskEmitter;
import tasks.TaskSource;

public final class BackgroundTileLoader implements TaskSource {

  public final BaseRenderView.PageRenderer target;

  public BackgroundTileLoader(BaseRenderView.PageRenderer pVar) {
    target = pVar;
  }

  @Override
  public final void subscribe(@NonNull TaskEmitter emitter) {
    BaseRenderView.PageRenderer pVar = target;
    // For page 5 the file name is p5_bg.jpg, read from the item's pages path.
    Bitmap b = PageBitmapLoader.load(pVar.pageInfo.layout.getItem().getPagesPath(), "p" + pVar.pageInfo.pageNumber + "_bg.jpg");
    if (b != null) {
      CreatedTask.Emitter cVar = (CreatedTask.Emitter) emitter;
      if (!cVar.isDisposed()) {
        // Split the background into a 3x3 grid of tiles
        Bitmap[][] bitmapArr = (Bitmap[][]) Array.newInstance(Bitmap.class, new int[]{3, 3});
        // Integer division drops any remainder: a 1000 px wide image gives 333 px tiles, and its
        // last pixel column is left out.
        int height = b.getHeight() / 3;
        int width = b.getWidth() / 3;
        Rect rect = new Rect(0, 0, width, height);
        for (int i = 0; i < 3; i++) {
          int i2 = 0;
          while (i2 < 3) {
            if (!cVar.isDisposed()) {
              try {
                bitmapArr[i][i2] = Bitmap.createBitmap(b, rect.left, rect.top, rect.width(), rect.height());
                rect.left += width;
                rect.right += width;
              } catch (OutOfMemoryError e) {
                ErrorLogger.log(e);
              } catch (Exception e2) {
                ErrorLogger.log(e2);
              }
              i2++;
            } else {
              return;
            }
          }
          rect.left = 0;
          rect.right = width;
          rect.top += height;
          rect.bottom += height;
        }
        b.recycle();
        pVar.tiles = bitmapArr;
        pVar.tileHeight = height;
        pVar.tileWidth = width;
        cVar.complete();
      }
    }
  }
}
