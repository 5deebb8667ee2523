/*
 * SAX end-of-text handler with two modes: type 0 stores the raw text in the MutableRef, and any
 * other type parses the text as an issue date into the IssueDateInfo held by the ref.
 */
package app.auth;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;

import app.util.DateFormats;
import app.logging.ErrorLogger;
import app.ui.MutableRef;

public final class TextFieldListener implements EndTextElementListener {
  public final int type;
  public final MutableRef state;

  public TextFieldListener(MutableRef mutableRef, int type) {
    this.type = type;
    this.state = mutableRef;
  }

  @Override
  public final void end(String text) {
    switch (this.type) {
      case 0: {
        this.state.value = text;
        return;
      }
      default: {
        MutableRef state = this.state;
        // The ref must already hold an IssueDateInfo; if parsing fails, the error is logged and
        // the date is left unchanged.
        try {
          ((IssueDateInfo) state.value).date = DateFormats.getIssueDateFormat().parse(text);
        } catch (ParseException e) {
          ErrorLogger.log(e);
        }
        return;
      }
    }
  }
}
