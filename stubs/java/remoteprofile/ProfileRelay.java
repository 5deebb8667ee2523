// Stand-in for the partner integration SDK's profile relay (no registry serves the SDK).
package remoteprofile;

import java.util.HashMap;
import java.util.Map;

import remote.RemoteClient;

/** Sends profile attributes to the client it is registered with; attributes before that are dropped. */
public final class ProfileRelay implements RemoteClient.Relay {
    private volatile RemoteClient client;

    @Override
    public void attach(RemoteClient client) {
        this.client = client;
    }

    public void identify(String profileId, Map<String, Object> attributes) {
        RemoteClient current = client;
        if (current != null) {
            Map<String, Object> values = new HashMap<>(attributes);
            values.put("profileId", profileId);
            current.send("profile", values);
        }
    }
}
