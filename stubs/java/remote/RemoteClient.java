// Stand-in for the partner integration SDK's client (no registry serves the SDK).
package remote;

import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import remoteapi.RemoteApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends named records to the integration endpoint for one app id. Relays registered here feed it;
 * a failed send is dropped.
 */
public final class RemoteClient {

    /** A source of records: attached to the client once it is registered. */
    public interface Relay {
        void attach(RemoteClient client);
    }

    private final RemoteApi api;
    private final Moshi moshi;
    private final String aid;
    private final List<Relay> relays = Collections.synchronizedList(new ArrayList<>());

    public RemoteClient(RemoteApi api, Moshi moshi, String aid) {
        this.api = api;
        this.moshi = moshi;
        this.aid = aid;
    }

    public Moshi getMoshi() {
        return moshi;
    }

    public void register(Relay relay) {
        relays.add(relay);
        relay.attach(this);
    }

    public List<Relay> getRelays() {
        return new ArrayList<>(relays);
    }

    public void send(String name, Map<String, Object> values) {
        Map<String, Object> record = new HashMap<>(values);
        record.put("name", name);
        record.put("time", new Date().getTime());
        api.send(aid, record).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }
}
