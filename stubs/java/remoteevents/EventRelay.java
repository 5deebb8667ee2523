// Stand-in for the partner integration SDK's event relay (no registry serves the SDK).
package remoteevents;

import java.util.Map;

import remote.RemoteClient;

/** Forwards tracked events to the client it is registered with; events before that are dropped. */
public final class EventRelay implements RemoteClient.Relay {
    private volatile RemoteClient client;

    @Override
    public void attach(RemoteClient client) {
        this.client = client;
    }

    public void track(String event, Map<String, Object> properties) {
        RemoteClient current = client;
        if (current != null) {
            current.send(event, properties);
        }
    }
}
