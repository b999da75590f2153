package rallato.cabdundho.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import rallato.cabdundho.R;
import rallato.cabdundho.services.SendDetailService;
import rallato.cabdundho.utils.PreferenceUtils;
import server.CodeServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rallato.cabdundho.Host.startServer;
import static rallato.cabdundho.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsCitiesAndPickingOneOpensItsComparison() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Six cities are expected, and index 2 is the third bound row. The progress bar must
        // already be hidden once setup returns.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        TextView row = (TextView) list.getChildAt(2);
        assertEquals("Bangalore", row.getText().toString());

        // The click runs CityAdapter's listener, so the name lands under the loc key and
        // WebvVewactivity becomes the next started activity.
        row.performClick();
        assertEquals("Bangalore", PreferenceUtils.getPrefStoreLoc(activity));
        assertEquals(WebvVewactivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchRegistersOnceAndTheServerKeepsTheId() throws Exception {
        HttpServer server = startServer();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            Intent[] started = new Intent[1];
            // The one-slot array lets the lambda hand back the intent it polls for, since a lambda
            // can only capture effectively final locals.
            waitFor(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null);
            assertEquals(SendDetailService.class.getName(), started[0].getComponent().getClassName());
            String regId = PreferenceUtils.getPrefStoreGcm(activity);

            // The service is started by hand with startId 1. Both of its callbacks call
            // stopSelf(1), so waiting on that id covers success and failure alike.
            ServiceController<SendDetailService> service = Robolectric.buildService(SendDetailService.class, started[0]);
            service.create().startCommand(0, 1);
            waitFor(() -> shadowOf(service.get()).getStopSelfId() == 1);
            assertEquals(regId, CodeServer.registered.get(0));
            assertEquals(regId, PreferenceUtils.getCheckId(activity));

            // A second launch with the check id now set must start no service, even after 300 ms
            // and a drained main looper.
            MainActivity later = Robolectric.setupActivity(MainActivity.class);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(later).getNextStartedService());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedRegistrationIsTriedAgainAfterAPause() {
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is queued in this list instead of being run, so the test
        // decides when each registration attempt executes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        background.remove(0).run();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(background.isEmpty());

        // One second of main-looper time must be enough for a retry to be queued; with the network
        // back, it succeeds and starts SendDetailService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SendDetailService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anUnsentIdLeavesTheCheckIdEmpty() throws Exception {
        PreferenceUtils.setPrefStoreGcm(RuntimeEnvironment.getApplication(), "id-1");
        ServiceController<SendDetailService> service = Robolectric.buildService(SendDetailService.class);
        service.create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).getStopSelfId() == 1);
        assertEquals("", PreferenceUtils.getCheckId(service.get()));
    }
}
