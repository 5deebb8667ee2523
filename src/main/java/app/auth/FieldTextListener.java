/*
 * SAX end-of-text handler that stores an element's text in the MutableRef, replacing any earlier
 * value each time a matching element ends.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.ui.MutableRef;

public final class FieldTextListener implements EndTextElementListener {
  public final MutableRef state;

  public FieldTextListener(MutableRef mutableRef) {
    this.state = mutableRef;
  }

  @Override
  public final void end(String text) {
    this.state.value = text;
  }
}
