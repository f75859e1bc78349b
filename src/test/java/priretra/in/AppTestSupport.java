package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MyAddressActivity;
import priretra.in.activity.SearchActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentHome;
import priretra.stub.WebServer;

/**
 * What the job tests share: the web-server stand-in on the port URLConstants.URL_GLOBAL names,
 * started fresh from its seed for each test, the app's process-wide lists emptied, and a bounded
 * wait for Volley's answers on the main looper; and the steps many tests take (signing in, picking
 * the city and locality on Home, searching) and the reading of lists, forms and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** The port that URLConstants.URL_GLOBAL's default names, unless the setting priretra.port says another. */
    static final int PORT = Integer.getInteger("priretra.port", 8765);

    protected WebServer server;

    private final PrintStream stdout = System.out;
    /** What was written to standard output during the test: the server logs each request, SMS and e-mail there. */
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void startServer() throws IOException, ClassNotFoundException {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                stdout.write(b);
                log.write(b);
            }
        }, true));
        AppConstants.cartArrayList.clear();
        AppConstants.addressArrayList.clear();
        AppConstants.sizeArrayList.clear();
        ActivityNavigation.title = null;
        FragmentHome.etLoc = null;
        FragmentHome.etZipCode = null;
        // The design library's Snackbar queue outlives Robolectric's reset of the main looper, which drops
        // the messages that would end a snackbar left showing by an earlier test; a stale one would hold back ours.
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        server = WebServer.start(PORT);
    }

    @After
    public void stopServer() {
        server.stop();
        System.setOut(stdout);
    }

    /** Restarts the server on a copy of its seed that the edit changes. */
    void serveSeed(Consumer<JsonObject> edit) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        Path copy = Files.createTempFile("seed", ".json");
        Files.write(copy, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("priretra.seed", copy.toString());
        try {
            server = WebServer.start(PORT);
        } finally {
            System.clearProperty("priretra.seed");
            Files.delete(copy);
        }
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

    /** Waits until the activity has started another one. */
    static void awaitStart(String what, Activity activity) {
        waitFor(what, () -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** ActivityNavigation as the app opens it: Home, or Account after a log-in. */
    static ActivityNavigation navigation() {
        return launch(ActivityNavigation.class, null);
    }

    /** ActivityNavigation showing Home: as the app opens it, with Home pressed when it opens on Account (after a log-in). */
    static ActivityNavigation home() {
        ActivityNavigation navigation = navigation();
        if (!(navigation.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FragmentHome)) {
            navigation.findViewById(R.id.nav_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return navigation;
    }

    /** Fills the sign-in form on the screen (SignInActivity, or Account's sign-in) and presses Sign in. */
    static void submitSignIn(Activity screen, String email, String password) {
        fill(screen, R.id.etUName, email);
        fill(screen, R.id.etPassword, password);
        screen.findViewById(R.id.btnSignIn).performClick();
    }

    /** A new SignInActivity with the form sent. */
    static SignInActivity signInForm(String email, String password) {
        SignInActivity signIn = launch(SignInActivity.class, null);
        submitSignIn(signIn, email, password);
        return signIn;
    }

    /** Signs in through SignInActivity; returns the Account screen it opens. */
    static ActivityNavigation signIn(String email, String password) {
        SignInActivity signIn = signInForm(email, password);
        awaitStart("sign-in", signIn);
        return follow(signIn, ActivityNavigation.class);
    }

    /** Signs the seeded user in; returns the Account screen. */
    static ActivityNavigation signIn() {
        return signIn("asha@example.com", "asha1234");
    }

    /** Presses the Account screen's address row; the saved addresses open. */
    static MyAddressActivity myAddresses(ActivityNavigation account) {
        account.findViewById(R.id.layoutAddress).performClick();
        return follow(account, MyAddressActivity.class);
    }

    /** Opens Home's city (etLoc) or locality (etZipCode) popup and taps the named row. */
    static void choose(ActivityNavigation home, int field, String name) {
        home.findViewById(field).performClick();
        waitFor("the popup", () -> popup(field) != null && popup(field).isShowing());
        tapPlace(field, name);
        assertEquals(name, text(home, field));
    }

    /** The city (etLoc) or locality (etZipCode) popup's list. */
    static ListView places(int field) {
        return popup(field).findViewById(field == R.id.etLoc ? R.id.listLoc : R.id.listZip);
    }

    /** Taps the radio button of the popup's row that reads name. */
    static void tapPlace(int field, String name) {
        ListView list = places(field);
        row(list, indexOf(list, R.id.txtLoc, name)).findViewById(R.id.radioLoc).performClick();
    }

    private static Dialog popup(int field) {
        return field == R.id.etLoc ? FragmentHome.dialogLoc : FragmentHome.dialogZip;
    }

    /** Picks city and locality on Home, searches, and opens the results. */
    static SearchActivity search(String city, String locality) {
        ActivityNavigation home = home();
        choose(home, R.id.etLoc, city);
        choose(home, R.id.etZipCode, locality);
        home.findViewById(R.id.btnSearch).performClick();
        awaitStart("the results", home);
        assertTrue(home.isFinishing());
        return follow(home, SearchActivity.class);
    }

    /** The restaurant names the result rows show. */
    static List<String> names(SearchActivity search) {
        return rows(search.findViewById(R.id.searcList), R.id.txtHotelName);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The texts of the view with the given id in each row of the list. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(rowText(list, i, id));
        return texts;
    }

    static int indexOf(ListView list, int id, String text) {
        int position = rows(list, id).indexOf(text);
        if (position < 0) throw new AssertionError("no row " + text);
        return position;
    }

    static int count(Spinner spinner) {
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    /**
     * Chooses a spinner row, then lets a frame pass so that its listener hears of it, as on a device
     * (the pom sets robolectric.useRealSpinnerSelection, so the listener waits for layout).
     */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The latest showing dialog that holds the view with the given id, once there is one. */
    static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether a please-wait (ProgressDialog) is showing. */
    static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** The text of the Snackbar the activity shows, once it shows; the app shows its warnings in red. */
    static String redSnackbar(Activity activity) {
        waitFor("the snackbar", () -> activity.findViewById(R.id.snackbar_text) != null);
        TextView snack = activity.findViewById(R.id.snackbar_text);
        assertEquals(Color.RED, snack.getCurrentTextColor());
        return snack.getText().toString();
    }

    /** The message of the latest AlertDialog. */
    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
