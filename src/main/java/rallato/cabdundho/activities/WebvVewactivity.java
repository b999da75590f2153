/*
 * Shows a web page in a WebView under a banner ad, with one button back to MainActivity and one
 * that opens OfferActivity. onCreate reads a visit counter from PreferenceUtils, adds one and
 * stores it back. On the second and fifth visit it calls showZimmer, whose callback passes a code
 * to showdialog for display with a way to reach a store listing. A one-time showcase overlay,
 * guarded by a stored flag, points at the offer button, and links followed in the page load in the
 * same WebView.
 */
package rallato.cabdundho.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import rallato.cabdundho.HttpClient;
import rallato.cabdundho.R;
import rallato.cabdundho.api.SubmitResource;
import rallato.cabdundho.utils.PreferenceUtils;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebvVewactivity extends AppCompatActivity {
    final Context context = this;
    private WebView browser;
    ProgressBar pmain;
    Button bttncity,bttnoffer;
    String url;
    String code;
    String city;
    /**
     * Visit count: the stored value plus one, written back in onCreate and again by showdialog.
     */
    int display = 0;
    String tag = "getCode";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webv_vewactivity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        display = Integer.parseInt(PreferenceUtils.getPrefStoreOffer(context));
        display++;
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        city = PreferenceUtils.getPrefStoreLoc(context);
        if(city.equals("Other")){
            url = "http://cabcompare.example/";
        }
        else {
            url = "http://cabcompare.example/";
        }
        bttncity = findViewById(R.id.bttncity);
        bttncity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });
        bttnoffer = findViewById(R.id.bttnoffer);
        bttnoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OfferActivity.class);
                // This screen is not finished, so Back from OfferActivity returns to the page.
                startActivity(i);
            }
        });

        // The overlay shows only while the stored flag is empty; the flag is set to "1" first, so
        // later visits skip it.
        if(PreferenceUtils.getPrefStoreShowcase(context).equals("")){
            PreferenceUtils.setPrefStoreShowcase(context,"1");
            ViewTarget target = new ViewTarget(R.id.bttnoffer, this);
            ShowcaseView.Builder mBuilder= new ShowcaseView.Builder(this)
                    .setTarget(target)
                    .setContentTitle("Latest Offers")
                    .setContentText("Click on this button to get the latest offer of Cabs")
                    .hideOnTouchOutside();
            mBuilder.build();

        }
        pmain = findViewById(R.id.progressBar1);
        browser=findViewById(R.id.webView1);
        // MyBrowser keeps followed links in this WebView and hides pmain when a page finishes.
        browser.setWebViewClient(new MyBrowser());
        browser.getSettings().setLoadsImagesAutomatically(true);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        browser.loadUrl(url);
        // Saves the incremented count, e.g. a stored 1 becomes 2, so the next visit starts from
        // it.
        PreferenceUtils.setPrefStoreOffer(context,""+display);
        int offer = Integer.parseInt(PreferenceUtils.getPrefStoreOffer(context));
        // Only the counts 2 and 5 trigger the request; e.g. a stored 4 becomes 5 here and calls
        // showZimmer, while 6 and above never do.
        if(offer == 2 || offer == 5){
            showZimmer();
        }
    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
         }
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // GONE also frees the bar's layout space.
            pmain.setVisibility(View.GONE);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Back steps through WebView history. When the history is empty, it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (browser.canGoBack()) {
            browser.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A nonzero success field shows the server's message; success 0 or a failed call shows a fixed
     * fallback code. Both paths end in showdialog.
     */
    public void showZimmer(){
        SubmitResource submitResource = HttpClient.getInstance(context).getClient(SubmitResource.class);
        submitResource.getCode(tag,"ZIMMBER", new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                int success = jsonElement.getAsJsonObject().get("success").getAsInt();
                if (success == 0) {
                    failure(null);
                    // Return keeps showdialog from running twice, once through failure and once
                    // below.
                    return;
                }
                code = jsonElement.getAsJsonObject().get("message").getAsString();
                showdialog(code);
            }

            @Override
            public void failure(RetrofitError error) {
                code = "JZ51DG";
                showdialog(code);
            }
        });
    }

    /**
     * Builds an untitled dialog from dialog_offer_code: the use button dismisses it and opens the
     * store listing, and the later button only dismisses it.
     */
    public void showdialog(String Code){
        // The screen may have been left while the code was on its way.
        if (isFinishing()) {
            return;
        }
        PreferenceUtils.setPrefStoreOffer(context,""+display);
        final Dialog dialog = new Dialog(this);
        // Must precede setContentView; requesting a window feature after content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_offer_code);
        TextView subtitle = dialog.findViewById(R.id.dialogsubtitle);
        subtitle.setText("Use "+code+" this code in Zimmer application to get 150 Rs off on any service");
        Button bttnuse = dialog.findViewById(R.id.bttnuseit);
        bttnuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zimmer = "com.zimmber";
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + zimmer);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + zimmer)));
                }
            }
        });

        Button bttnlater = dialog.findViewById(R.id.bttnlater);
        bttnlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
