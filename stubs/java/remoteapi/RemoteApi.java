// Stand-in for the partner integration SDK's REST interface (no registry serves the SDK).
package remoteapi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The integration endpoint: one call that takes a named record for the app id (aid). */
public interface RemoteApi {
    @POST("events")
    Call<Void> send(@Query("aid") String aid, @Body Map<String, Object> record);
}
