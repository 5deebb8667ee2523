/*
 * At the end of each service-name element, stores the element's text as a key, mapped to the
 * MutableRef's string when that is non-empty or else to the text itself. Empty text is skipped,
 * and a repeated name overwrites the earlier entry.
 */
package app.auth;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import java.util.HashMap;

import app.ui.MutableRef;

public final class ServiceNameListener implements EndTextElementListener {
  public final HashMap map;
  public final MutableRef state;

  public ServiceNameListener(HashMap hashMap, MutableRef mutableRef) {
    this.map = hashMap;
    this.state = mutableRef;
  }

  @Override
  public final void end(String text) {
    HashMap hashMap = this.map;
    MutableRef mutableRef = this.state;
    if (!TextUtils.isEmpty(text)) {
      hashMap.put(text, TextUtils.isEmpty((CharSequence) mutableRef.value) ? text : (String) mutableRef.value);
    }
  }
}
