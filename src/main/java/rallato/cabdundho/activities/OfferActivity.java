/*
 * Lets the user get a coupon code for one of two apps and then open that app or its store listing.
 * Each button runs its own click cycle in olaClicks or uberClicks. The first tap shows a waiting
 * text and calls SubmitResource.getCode, and the callback shows the returned code, or a fixed
 * fallback, and advances the counter. The next tap resets the counter, shows the code in a toast
 * and passes the app's package name to calltoplay.
 */
package rallato.cabdundho.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import rallato.cabdundho.HttpClient;
import rallato.cabdundho.R;
import rallato.cabdundho.api.SubmitResource;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfferActivity extends AppCompatActivity {
    Button olaButton, uberButton;
    ProgressBar mMaterialProgressBar;
    final Context context = this;
    /**
     * Ola's code; Uber's is kept apart in uberCode, so each button shows its own.
     */
    String olaCode;
    String uberCode;
    /**
     * Click state for olaButton: 0 idle, 1 request pending, 2 code shown. A tap at 2 passes
     * through 3 to the else branch, which resets it to 0.
     */
    int olaClicks;
    /**
     * Same cycle for uberButton, kept separate so the two buttons don't block each other.
     */
    int uberClicks;
    /**
     * First argument of every getCode call here.
     */
    String tag = "getCode";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMaterialProgressBar = findViewById(R.id.progress_bar);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Hidden at once; the waiting state is shown in the button text instead.
        hideProgressDialog();
        olaButton = findViewById(R.id.ola);
        olaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the request is pending does nothing.
                if (olaClicks == 1) {
                    return;
                }
                // From 0 this gives 1 and sends the request; from 2 it gives 3 and reaches the
                // else branch.
                ++olaClicks;
                if(olaClicks == 1) {
                    olaButton.setText("Please Wait... We give an offer code");
                    SubmitResource submitResource = HttpClient.getInstance(context).getClient(SubmitResource.class);
                    submitResource.getCode(tag,"OLA", new Callback<JsonElement>() {
                        @Override
                        public void success(JsonElement jsonElement, Response response) {
                            // A success field of 0 is routed to failure(null), so the fallback
                            // code shows just as it does for a failed call.
                            int success = jsonElement.getAsJsonObject().get("success").getAsInt();
                            if (success == 0) {
                                failure(null);
                                // Returning keeps the counter from being advanced twice, since
                                // failure already increments it.
                                return;
                            }
                            olaCode = jsonElement.getAsJsonObject().get("message").getAsString();
                            olaButton.setText("Coupon Code  \n" + olaCode + "\n\n Again click on Button to get an free ride");
                            olaButton.setTextSize(24.f);
                            olaButton.setTextColor(getResources().getColor(R.color.black_status_color));
                            // Moves the counter from 1 to 2 so the next tap opens the app instead
                            // of being ignored.
                            ++olaClicks;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Fixed code shown when the call fails or the server reports success
                            // 0, so a code is displayed either way.
                            olaCode = "Q27PDY";
                            olaButton.setText("Coupon Code  \n" + olaCode + "\n\n Again click on Button to get an free ride");
                            olaButton.setTextSize(24.f);
                            olaButton.setTextColor(getResources().getColor(R.color.black_status_color));
                            ++olaClicks;
                        }
                    });
                }
                else{
                    // Reset before launching so the next tap starts a fresh request.
                    olaClicks=0;
                    Toast.makeText(context,"Offer code "+olaCode,Toast.LENGTH_LONG).show();
                    calltoplay("com.olacabs.customer");
                }
            }
        });


        uberButton = findViewById(R.id.uber);
        uberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uberClicks == 1) {
                    return;
                }
                // Same 0, 1, 2 cycle as the first button, driven by uberClicks.
                ++uberClicks;
                if(uberClicks == 1) {
                    uberButton.setText("Please Wait... We give an offer code");
                    SubmitResource submitResource = HttpClient.getInstance(context).getClient(SubmitResource.class);
                    submitResource.getCode(tag,"UBER", new Callback<JsonElement>() {
                        @Override
                        public void success(JsonElement jsonElement, Response response) {
                            int success = jsonElement.getAsJsonObject().get("success").getAsInt();
                            if (success == 0) {
                                failure(null);
                                // Prevents a second increment, as failure advances uberClicks
                                // itself.
                                return;
                            }
                            uberCode = jsonElement.getAsJsonObject().get("message").getAsString();
                            uberButton.setText("Coupon Code \n " + uberCode + " \n\n Again click on Button to get an free ride");
                            uberButton.setTextSize(24.f);
                            uberButton.setTextColor(getResources().getColor(R.color.black_status_color));
                            ++uberClicks;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Fallback code for this button, used on a failed call or success 0.
                            uberCode = "dtms8";
                            uberButton.setText("Coupon Code \n " + uberCode +" \n\n Again click on Button to get an free ride");
                            uberButton.setTextSize(24.f);
                            uberButton.setTextColor(getResources().getColor(R.color.black_status_color));
                            ++uberClicks;
                        }
                    });
                }
                else{
                    uberClicks=0;
                    Toast.makeText(context,"Offer code "+uberCode,Toast.LENGTH_LONG).show();
                    calltoplay("com.ubercab");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Opens the package's launch intent when it is installed. Otherwise it opens the store listing
     * through a market URI, and falls back to the store's web page when no app handles that URI.
     */
    public void calltoplay(String packageName){
        boolean app_installed = appInstalledOrNot(packageName);
        if(app_installed)
        {
            Intent LaunchIntent = this.getPackageManager()
                    .getLaunchIntentForPackage( packageName);
            this.startActivity(LaunchIntent);
        }
        else {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
    /**
     * The package counts as installed exactly when getPackageInfo returns without
     * NameNotFoundException; the returned info itself is discarded.
     */
    private boolean appInstalledOrNot(String packageName)
    {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * INVISIBLE keeps the bar's space in the layout.
     */
    public void hideProgressDialog() {
        mMaterialProgressBar.setVisibility(View.INVISIBLE);
    }
}
