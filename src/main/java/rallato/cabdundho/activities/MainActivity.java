/*
 * Shows a fixed list of cities in a vertical RecyclerView under a banner ad and, when
 * PreferenceUtils.getCheckId returns an empty string, registers the device for cloud messaging.
 * onCreate loads the ad, injects the views, starts registration if Play Services is available,
 * then fills the list through fetchCity. Registration runs in an AsyncTask that writes regId;
 * onPostExecute either saves the id and starts SendDetailService or schedules another attempt,
 * with retryDelay shared across attempts.
 */
package rallato.cabdundho.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rallato.cabdundho.R;
import rallato.cabdundho.adapter.CityAdapter;
import rallato.cabdundho.model.City;
import rallato.cabdundho.services.SendDetailService;
import rallato.cabdundho.utils.PreferenceUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    @InjectView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.progress_bar)
    ProgressBar mMaterialProgressBar;
    /**
     * Built twice: once over the empty list in onCreate and again in fetchCity after the list is
     * filled.
     */
    CityAdapter cityAdapter;
    final Context context = this;
    /**
     * Shared by every CityAdapter made here; fetchCity appends to it without clearing it first.
     */
    ArrayList<City> cityArrayList = new ArrayList<>();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Set on the background thread by register and read in onPostExecute on the main thread; stays
     * empty until an attempt returns an id.
     */
    String regId = "";
    /**
     * Created on the first attempt and reused by later retries.
     */
    GoogleCloudMessaging gcmObj;
    AsyncTask<Void, Void, String> createRegIdTask;
    /**
     * Milliseconds to wait before the next registration attempt.
     */
    long retryDelay = 1000;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Must run before the RecyclerView setup and fetchCity, since both injected fields stay
        // null until this call.
        ButterKnife.inject(this);
        if(PreferenceUtils.getCheckId(context).equals("")) {
            // When this returns false no attempt is made and no retry is scheduled.
            if (checkPlayServices()) {
                registerInBackground();

            }
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // Attached over the still-empty list so the view has an adapter before fetchCity fills it.
        cityAdapter = new CityAdapter(context, cityArrayList);
        mRecyclerView.setAdapter(cityAdapter);
        fetchCity();
    }
    /**
     * Overload with no arguments; the inner call takes an Intent, so it resolves to
     * Context.startService and does not recurse.
     */
    public void  startService(){
        Intent intent = new Intent(context, SendDetailService.class);
        startService(intent);
    }
    /**
     * Adds six hard-coded cities with ids "1" to "6", attaches a new adapter over the same list
     * and hides the progress bar; nothing is loaded from the network.
     */
    public void fetchCity(){
        cityArrayList.add(new City("1", "Mumbai"));
        cityArrayList.add(new City("2", "Pune"));
        cityArrayList.add(new City("3", "Bangalore"));
        cityArrayList.add(new City("4", "Delhi"));
        cityArrayList.add(new City("5", "Hyderabad"));
        cityArrayList.add(new City("6", "Other"));
        cityAdapter = new CityAdapter(context, cityArrayList);
        mRecyclerView.setAdapter(cityAdapter);
        hideProgressDialog();
    }
    /**
     * INVISIBLE keeps the bar's space in the layout.
     */
    public void hideProgressDialog() {
        mMaterialProgressBar.setVisibility(View.INVISIBLE);
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // GCM sender id
                    regId = gcmObj.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + regId;

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();

                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Any failure, including an IOException, leaves regId empty and starts a new
                // attempt after a pause that doubles each time.
                if (!TextUtils.isEmpty(regId)) {

                    PreferenceUtils.setPrefStoreGcm(context, regId);
                    startService();

                } else {
                    // The Handler binds to the calling thread's looper; onPostExecute runs on the
                    // main thread, so the retry is started from there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerInBackground();
                        }
                    }, retryDelay);
                    // Doubled after the post, so the first retry waits 1000 ms, the second 2000
                    // ms, the third 4000 ms.
                    retryDelay *= 2;
                }
            }
        }.execute(null, null, null);
    }
    /**
     * Returns true only for SUCCESS; every other result code, recoverable or not, gives false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // recoverable errors are not resolved here
            }
            return false;
        }
        return true;
    }
}
