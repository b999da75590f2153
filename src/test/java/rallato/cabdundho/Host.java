package rallato.cabdundho;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.CodeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server with codes of their own, and waiting for answers
 * that arrive on the main thread.
 */
public class Host {
    public static HttpServer startServer() throws Exception {
        CodeServer.registered.clear();
        return CodeServer.start(8089, Map.of("OLA", "OLA50", "UBER", "UB75", "ZIMMBER", "ZM150"));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
