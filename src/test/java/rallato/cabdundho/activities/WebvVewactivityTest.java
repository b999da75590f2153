package rallato.cabdundho.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import rallato.cabdundho.R;
import rallato.cabdundho.utils.PreferenceUtils;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rallato.cabdundho.Host.startServer;
import static rallato.cabdundho.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class WebvVewactivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The tutorial counts as shown when a ShowcaseView is the last child of the content frame.
     */
    static boolean showsTutorial(WebvVewactivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView;
    }

    @Test
    public void firstVisitLoadsThePageWithTheTutorialAndLinksStayInside() {
        PreferenceUtils.setPrefStoreLoc(context, "Pune");
        WebvVewactivity activity = Robolectric.setupActivity(WebvVewactivity.class);
        WebView browser = activity.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(browser);
        assertEquals("http://cabcompare.example/", shadow.getLastLoadedUrl());
        // With nothing stored, the count starts from its default of 0 and this first visit raises
        // it to 1.
        assertEquals("1", PreferenceUtils.getPrefStoreOffer(context));
        assertTrue(showsTutorial(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // After the simulated page load, the activity's WebViewClient must claim links by
        // returning true and load them in the same WebView. The progress bar must end GONE once
        // the main looper drains.
        shadow.performSuccessfulPageLoadClientCallbacks();
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(browser, "http://cabcompare.example/fares"));
        assertEquals("http://cabcompare.example/fares", shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        // Back steps through WebView history while canGoBack is true and only finishes the
        // activity when no history is left.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondVisitShowsTheServersCodeAndUseItOpensTheStore() throws Exception {
        HttpServer server = startServer();
        try {
            // The first setup counts as visit one, so the second setup is visit two, the one under
            // test.
            Robolectric.setupActivity(WebvVewactivity.class);
            WebvVewactivity activity = Robolectric.setupActivity(WebvVewactivity.class);
            assertFalse(showsTutorial(activity));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ZM150 is the code Host gives ZIMMBER, so this dialog's code came from the server.
            assertTrue(((TextView) dialog.findViewById(R.id.dialogsubtitle)).getText().toString().contains(" ZM150 "));

            dialog.findViewById(R.id.bttnuseit).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("market://details?id=com.zimmber",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fifthVisitWithoutServerShowsTheFixedCodeAndLaterCloses() throws Exception {
        // A stored count of 4 makes this setup the fifth visit.
        PreferenceUtils.setPrefStoreOffer(context, "4");
        Robolectric.setupActivity(WebvVewactivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialogsubtitle)).getText().toString().contains(" JZ51DG "));
        dialog.findViewById(R.id.bttnlater).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsChangeTheCityOrOpenTheOffers() {
        WebvVewactivity activity = Robolectric.setupActivity(WebvVewactivity.class);
        activity.findViewById(R.id.bttnoffer).performClick();
        assertEquals(OfferActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bttncity).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheCodeArrivesShowsNoDialog() throws Exception {
        PreferenceUtils.setPrefStoreOffer(context, "1");
        // The socket binds the server's port but never accepts, so the code request gets no answer
        // until the socket is closed. Meanwhile bttncity finishes the activity.
        ServerSocket unanswered = new ServerSocket(8089, 1, InetAddress.getLoopbackAddress());
        WebvVewactivity activity = Robolectric.setupActivity(WebvVewactivity.class);
        activity.findViewById(R.id.bttncity).performClick();
        unanswered.close();
        // Waiting until the activity's code field is filled shows the request has ended. Since the
        // activity was already finishing, no dialog may appear.
        waitFor(() -> activity.code != null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
