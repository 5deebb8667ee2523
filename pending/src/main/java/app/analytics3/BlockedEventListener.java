/*
 * Reacts to bus events whose name is in the filter's blocked set by sending a bundle with the
 * event name under key "events" to the filter's logger as message type 2.
 */
package app.analytics3;

import android.os.Bundle;

import app.eventnames.EventNames;
import app.measurement.EventBus;
import app.messaging.MessageSender;

import java.util.HashSet;

public final class BlockedEventListener implements EventBus.EventListener {
  public final BlockedEventFilter parent;

  public BlockedEventListener(BlockedEventFilter blockedEventFilter) {
    this.parent = blockedEventFilter;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
    // Names not in the parent's set are ignored, so an empty set means nothing is ever sent.
    if (!this.parent.blockedEvents.contains(name)) {
      return;
    }
    Bundle bundle = new Bundle();
    HashSet blocklist = EventBlocklist.NAMES;
    // The name is replaced by its EventNames mapping when one exists, and otherwise sent as it is.
    String mappedName = EventNames.lookup(name);
    bundle.putString("events", mappedName != null ? mappedName : name);
    ((MessageSender) this.parent.logger).send(2, bundle);
  }
}
