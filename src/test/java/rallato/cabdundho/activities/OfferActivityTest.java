/*
 * Robolectric tests of OfferActivity's code buttons. A first click shows a wait text and requests
 * a code, and further clicks while waiting start nothing. The code then appears in the button's
 * label, and a click after that toasts it and opens the cab app, or its store page when the app is
 * absent. With no server answering, a button shows a built-in code instead.
 */
package rallato.cabdundho.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import rallato.cabdundho.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rallato.cabdundho.Host.startServer;
import static rallato.cabdundho.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {
    @Test
    public void olaFetchesTheServersCodeThenOpensTheStorePage() throws Exception {
        HttpServer server = startServer();
        try {
            OfferActivity activity = Robolectric.setupActivity(OfferActivity.class);
            Button ola = activity.findViewById(R.id.ola);
            ola.performClick();
            assertEquals("Please Wait... We give an offer code", ola.getText().toString());
            ola.performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Matching the code with its surrounding newlines, or spaces for Uber, checks where it
            // sits in the label, not just that it appears.
            waitFor(() -> ola.getText().toString().contains("\nOLA50\n"));
            Button uber = activity.findViewById(R.id.uber);
            uber.performClick();
            waitFor(() -> uber.getText().toString().contains(" UB75 "));

            // No Ola app is installed under Robolectric, so this click opens the store page rather
            // than an app.
            ola.performClick();
            assertEquals("Offer code OLA50", ShadowToast.getTextOfLatestToast());
            assertEquals("market://details?id=com.olacabs.customer",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uberWithoutServerShowsTheFixedCodeThenOpensTheInstalledApp() throws Exception {
        OfferActivity activity = Robolectric.setupActivity(OfferActivity.class);
        // Registering the Uber package with a MAIN/LAUNCHER activity lets the package manager
        // resolve a launch intent for it, so the button opens that activity instead of the store.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo uber = new PackageInfo();
        uber.packageName = "com.ubercab";
        packages.installPackage(uber);
        ComponentName main = new ComponentName("com.ubercab", "com.ubercab.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);

        Button uberButton = activity.findViewById(R.id.uber);
        uberButton.performClick();
        waitFor(() -> uberButton.getText().toString().contains(" dtms8 "));
        uberButton.performClick();
        assertEquals("Offer code dtms8", ShadowToast.getTextOfLatestToast());
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
