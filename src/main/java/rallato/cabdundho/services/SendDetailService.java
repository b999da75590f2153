package rallato.cabdundho.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import rallato.cabdundho.HttpClient;
import rallato.cabdundho.api.SubmitResource;
import rallato.cabdundho.utils.PreferenceUtils;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the stored registration id to the app's server. The request runs off the main thread;
 * once the server has taken the id, the check id is stored and later launches do not register.
 */
public class SendDetailService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String regId = PreferenceUtils.getPrefStoreGcm(this);
        SubmitResource submitResource = HttpClient.getInstance(this).getClient(SubmitResource.class);
        submitResource.sendDetail("register", regId, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                if (jsonElement.getAsJsonObject().get("success").getAsInt() != 0) {
                    PreferenceUtils.setCheckId(SendDetailService.this, regId);
                }
                stopSelf(startId);
            }

            @Override
            public void failure(RetrofitError error) {
                // The check id stays empty, so the next launch registers again.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
