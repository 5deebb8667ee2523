/*
 * Adds a rectangle to the last parsed word for each rect element, built from its x, y, w and h
 * attributes. The list must already hold that word's entry, and a missing or non-numeric attribute
 * throws NumberFormatException.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.sax.StartElementListener;

import androidx.annotation.NonNull;

import java.util.List;

import org.xml.sax.Attributes;

import app.article.model.TextEntry;

public final class WordRectListener implements StartElementListener {
  @NonNull public final List<TextEntry> words;

  public WordRectListener(@NonNull List<TextEntry> list) {
    words = list;
  }

  @Override
  public final void start(@NonNull Attributes attributes) {
    List<TextEntry> list = words;
    TextEntry textEntry = list.get(list.size() - 1);
    int parseInt = Integer.parseInt(attributes.getValue("x"));
    int parseInt2 = Integer.parseInt(attributes.getValue("y"));
    // Right and bottom add the width and height: x 10 and w 30 give right 40.
    Rect rect = new Rect(parseInt, parseInt2, Integer.parseInt(attributes.getValue("w")) + parseInt, Integer.parseInt(attributes.getValue("h")) + parseInt2);
    textEntry.rects.add(rect);
    if (textEntry.rects.size() == 1) {
      // The first rect sets the scale from text width to page width
      float measureText = TextEntry.paint.measureText(textEntry.text);
      Rect rect2 = (Rect) textEntry.rects.get(0);
      // A rect 120 wide over text measured at 60 gives a scale of 2.0.
      textEntry.scale = ((float) rect2.width()) / measureText;
    }
  }
}
