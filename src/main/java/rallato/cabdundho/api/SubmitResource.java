package rallato.cabdundho.api;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The app's server. It answers a JSON object {"success":1,"message":...}.
 */
public interface SubmitResource {
    /** The message is the offer code for the name (OLA, UBER, ZIMMBER). */
    @FormUrlEncoded
    @POST("/")
    void getCode(@Field("tag") String tag, @Field("name") String name, Callback<JsonElement> callback);

    /** Hands the cloud-messaging registration id to the server. */
    @FormUrlEncoded
    @POST("/")
    void sendDetail(@Field("tag") String tag, @Field("regId") String regId, Callback<JsonElement> callback);
}
