/*
 * Forwards each bus event that has a non-null origin other than "crash", and whose name is not in
 * EventBlocklist.NAMES, to the bridge's logger as message type 3.
 */
package app.analytics3;

import android.os.Bundle;

import app.measurement.EventBus;
import app.messaging.MessageSender;

public final class EventForwarder implements EventBus.EventListener {
  public final EventLogBridge parent;

  public EventForwarder(EventLogBridge eventLogBridge) {
    this.parent = eventLogBridge;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
    // A null origin is dropped just like a crash origin.
    if (origin != null && !origin.equals("crash") && !EventBlocklist.NAMES.contains(name)) {
      // The bundle carries the name, the timestamp and the original params bundle.
      Bundle bundle = new Bundle();
      bundle.putString("name", name);
      bundle.putLong("timestampInMillis", timestampInMillis);
      bundle.putBundle("params", params);
      ((MessageSender) this.parent.logger).send(3, bundle);
    }
  }
}
