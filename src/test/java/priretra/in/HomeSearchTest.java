/*
 * Exercises the Home fragment's order-type buttons, its city and locality popups, and its search
 * against the test server. The popups, held in FragmentHome's static dialog fields, list server
 * data, filter on typed text, and store the choice in the city and area preference files. Search
 * needs both a city and a locality; when one is missing it animates that field, and otherwise it
 * starts SearchActivity with what the server finds. Other tests change the served cities through
 * serveSeed, or leave Home while a search answer is still queued.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.SearchActivity;
import priretra.in.core.AppController;
import priretra.in.fragment.FragmentHome;

/** Order type, city and locality on Home, and the search. */
public class HomeSearchTest extends AppTestSupport {

    /**
     * FragmentHome keeps its popups in static fields that outlive the activity. Without this
     * reset, a dialog from an earlier test could be found, and checks that wait on isShowing or
     * expect null would see stale state.
     */
    @Before
    public void forgetPopups() {
        FragmentHome.dialogLoc = null;
        FragmentHome.dialogZip = null;
    }

    @Test
    public void choosesOrderTypeCityAndLocality() {
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.txtPickup).performClick();
        // Both order-type buttons write their label to the same key, so the later press replaces
        // the earlier one.
        assertEquals("Pickup", pref(nav, "order_type", "order"));
        nav.findViewById(R.id.txtDelivery).performClick();
        assertEquals("Delivery", pref(nav, "order_type", "order"));

        nav.findViewById(R.id.etLoc).performClick();
        waitFor("cities", () -> FragmentHome.dialogLoc.isShowing());
        // The rows keep the order the server sent.
        assertEquals(Arrays.asList("Rivertown", "Hillcrest", "Brookfield"), rows(places(R.id.etLoc), R.id.txtLoc));
        // Filtering ignores case: upper-case HILL still matches Hillcrest.
        fill(FragmentHome.dialogLoc, R.id.inputSearch, "HILL");
        assertEquals(Arrays.asList("Hillcrest"), rows(places(R.id.etLoc), R.id.txtLoc));
        tapPlace(R.id.etLoc, "Hillcrest");
        assertEquals("Hillcrest", text(nav, R.id.etLoc));
        assertEquals("Hillcrest", pref(nav, "city", "city"));

        nav.findViewById(R.id.etZipCode).performClick();
        waitFor("localities", () -> FragmentHome.dialogZip.isShowing());
        assertEquals(Arrays.asList("North Gate", "Lake View", "Station Road"), rows(places(R.id.etZipCode), R.id.txtLoc));
        // The leading space does not stop a match. " at" keeps North Gate and Station Road, which
        // contain "at" inside a word, and drops Lake View.
        fill(FragmentHome.dialogZip, R.id.inputSearch, " at");
        assertEquals(Arrays.asList("North Gate", "Station Road"), rows(places(R.id.etZipCode), R.id.txtLoc));
        tapPlace(R.id.etZipCode, "Station Road");
        assertEquals("Station Road", text(nav, R.id.etZipCode));
        assertEquals("Station Road", pref(nav, "area", "area"));
        // Picking a locality closes its popup.
        assertFalse(FragmentHome.dialogZip.isShowing());
    }

    @Test
    public void localityBeforeCityShakesTheCityAndWarnsInRed() {
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.etZipCode).performClick();
        // With no city chosen, the locality click animates the city field instead of opening a
        // popup.
        assertNotNull(nav.findViewById(R.id.etLoc).getAnimation());
        assertEquals("Please Select Location First", redSnackbar(nav));
        // The locality popup is never created, which the reset in forgetPopups makes observable.
        assertNull(FragmentHome.dialogZip);
    }

    @Test
    public void searchListsWhatTheServerFindsForCityAndLocality() {
        // Each search picks the city and locality on Home and returns the SearchActivity it
        // starts. The names show which restaurants the server matches for that pair.
        SearchActivity rivertown = search("Rivertown", "Old Market");
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), names(rivertown));
        // The title joins city and locality with a single space.
        assertEquals("Rivertown Old Market", text(rivertown, R.id.txtTitle));

        SearchActivity millLane = search("Rivertown", "Mill Lane");
        assertEquals(Arrays.asList("Pizza Corner"), names(millLane));
        SearchActivity hillcrest = search("Hillcrest", "Lake View");
        assertEquals(Arrays.asList("Lakeside Bowl"), names(hillcrest));
    }

    @Test
    public void searchIsRefusedWithoutCityOrLocalityAndSaysWhenNoShopDelivers() {
        ActivityNavigation nav = navigation();
        // With nothing chosen, the city field is animated and no search runs.
        nav.findViewById(R.id.btnSearch).performClick();
        assertNotNull(nav.findViewById(R.id.etLoc).getAnimation());
        assertNoSearch(nav);

        choose(nav, R.id.etLoc, "Brookfield");
        nav.findViewById(R.id.btnSearch).performClick();
        // With a city but no locality, the locality field still shows its hint text.
        assertEquals("Choose locality..", text(nav, R.id.etZipCode));
        assertNotNull(nav.findViewById(R.id.etZipCode).getAnimation());
        assertNoSearch(nav);

        choose(nav, R.id.etZipCode, "Canal Street");
        nav.findViewById(R.id.btnSearch).performClick();
        // The server's answer arrives later, so any toast ends the wait and its exact text is
        // checked next. For Brookfield and Canal Street no shop is found, so no SearchActivity
        // starts.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry ! No any shop found related your search keyword try again !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    /** An empty city list still opens its popup, empty, and frees the screen. */
    @Test
    public void noCitiesShowAnEmptyPopup() throws IOException {
        // Empties the served city array before Home asks for it.
        serveCities(cities -> cities.asList().clear());
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.etLoc).performClick();
        waitFor("the city popup", () -> FragmentHome.dialogLoc.isShowing());
        assertEquals(0, places(R.id.etLoc).getAdapter().getCount());
        // The progress indicator shown during the request is dismissed even when no city came
        // back.
        assertFalse(progressShowing());
    }

    /** A city whose name has a space lists its localities; a city with none shows an empty popup and frees the screen. */
    @Test
    public void localitiesOfACityWithASpaceOrWithNone() throws IOException {
        // Adds two cities built by city(): one whose name has a space, and one with an empty
        // localities array.
        serveCities(cities -> {
            cities.add(city("Green Valley", "Lotus Lane"));
            cities.add(city("Dry Gulch"));
        });
        ActivityNavigation nav = navigation();
        choose(nav, R.id.etLoc, "Green Valley");
        choose(nav, R.id.etZipCode, "Lotus Lane");
        assertEquals("Lotus Lane", pref(nav, "area", "area"));

        // Choosing a second city replaces the first; its empty localities still open the popup,
        // with no rows.
        choose(nav, R.id.etLoc, "Dry Gulch");
        nav.findViewById(R.id.etZipCode).performClick();
        waitFor("the locality popup", () -> FragmentHome.dialogZip.isShowing());
        assertEquals(0, places(R.id.etZipCode).getAdapter().getCount());
        assertFalse(progressShowing());
    }

    /** The user leaves Home after searching, before the answer is shown: the answer is dropped. */
    @Test
    public void searchAnswerAfterLeavingHomeIsDropped() throws InterruptedException {
        // The controller is kept so the activity can be paused, stopped and destroyed while the
        // answer is still queued.
        ActivityController<ActivityNavigation> home = Robolectric.buildActivity(ActivityNavigation.class).setup();
        ActivityNavigation nav = home.get();
        choose(nav, R.id.etLoc, "Rivertown");
        choose(nav, R.id.etZipCode, "Old Market");
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        CountDownLatch answered = new CountDownLatch(1);
        // Counts down when the network part of a request finishes, which is before its response is
        // handled on the main thread.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) answered.countDown();
        };
        // Registered before the click so the event cannot be missed. It is removed in finally so
        // it never outlives this test on the app-wide queue.
        queue.addRequestEventListener(listener);
        try {
            nav.findViewById(R.id.btnSearch).performClick();
            // The answer now waits on the main thread, which runs only when the test lets it.
            assertTrue("the search answered", answered.await(10, TimeUnit.SECONDS));
        } finally {
            queue.removeRequestEventListener(listener);
        }
        // The screen is destroyed first, and then the main looper runs the queued response. That
        // response must not start SearchActivity from the destroyed screen.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    /** Restarts the server on a copy of its seed whose cities the edit changes. */
    private void serveCities(Consumer<JsonArray> edit) throws IOException {
        serveSeed(seed -> edit.accept(seed.getAsJsonArray("cities")));
    }

    /**
     * Builds a city entry in the seed's shape: a name plus a localities array, which is empty when
     * no localities are given.
     */
    private static JsonObject city(String name, String... localities) {
        JsonObject city = new JsonObject();
        city.addProperty("name", name);
        JsonArray list = new JsonArray();
        for (String locality : localities) list.add(locality);
        city.add("localities", list);
        return city;
    }

    private static void assertNoSearch(ActivityNavigation nav) {
        // Runs what the click posted to the main thread, so a search that would start later is
        // seen now.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A ProgressDialog here would mean a search request went out.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    private static String pref(Context context, String file, String key) {
        // Returns null when the key is absent from the named file.
        return prefs(context, file).getString(key, null);
    }
}
