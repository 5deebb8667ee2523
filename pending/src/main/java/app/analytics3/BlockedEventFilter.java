/*
 * Holds a set of blocked event names and a logger, and attaches a BlockedEventListener to the
 * event bus that reads both fields.
 */
package app.analytics3;

import app.connector.AnalyticsConnector;
import app.measurement.EventBus;

import java.util.HashSet;

public final class BlockedEventFilter {
  public final AnalyticsConnector.EventLogger logger;
  public final HashSet blockedEvents;

  public BlockedEventFilter(EventBus eventBus, AnalyticsConnector.EventLogger eventLogger) {
    this.logger = eventLogger;
    eventBus.addListener(new BlockedEventListener(this));
    this.blockedEvents = new HashSet<>();
  }
}
