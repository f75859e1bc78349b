package priretra.in;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import priretra.in.activity.ActivityNavigation;
import priretra.in.core.appconstants.AppConstants;
import priretra.stub.WebServer;

/**
 * What the job tests share: the web-server stand-in on the port URLConstants.URL_GLOBAL names,
 * started fresh from its seed for each test, the app's process-wide lists emptied, and a bounded
 * wait for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** The port that URLConstants.URL_GLOBAL's default names, unless the setting priretra.port says another. */
    static final int PORT = Integer.getInteger("priretra.port", 8765);

    protected WebServer server;

    @Before
    public void startServer() throws IOException {
        AppConstants.cartArrayList.clear();
        AppConstants.addressArrayList.clear();
        AppConstants.sizeArrayList.clear();
        ActivityNavigation.title = null;
        server = WebServer.start(PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last; fails when it started none. */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that `from` started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }
}
