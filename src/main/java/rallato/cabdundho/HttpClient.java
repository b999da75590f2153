package rallato.cabdundho;

import android.content.Context;

import retrofit.RestAdapter;

/**
 * The app's one client for its server, at the endpoint that the server_url setting names.
 */
public class HttpClient {
    private static HttpClient instance;
    private final RestAdapter restAdapter;

    private HttpClient(Context context) {
        restAdapter = new RestAdapter.Builder().setEndpoint(context.getString(R.string.server_url)).build();
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public <T> T getClient(Class<T> service) {
        return restAdapter.create(service);
    }
}
