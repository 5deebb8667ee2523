/*
 * Attaches an EventForwarder to the given bus, which then sends accepted events through this
 * bridge's logger.
 */
package app.analytics3;

import app.connector.AnalyticsConnector;
import app.measurement.EventBus;

public final class EventLogBridge {
  public final AnalyticsConnector.EventLogger logger;

  public EventLogBridge(EventBus eventBus, AnalyticsConnector.EventLogger eventLogger) {
    this.logger = eventLogger;
    eventBus.addListener(new EventForwarder(this));
  }
}
