package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.SearchActivity;
import priretra.in.fragment.FragmentHome;

/** J3 (order type, city and locality on Home) and J4 (the search). */
public class HomeSearchTest extends AppTestSupport {

    @Before
    public void forgetPopups() {
        FragmentHome.dialogLoc = null;
        FragmentHome.dialogZip = null;
    }

    @Test
    public void choosesOrderTypeCityAndLocality() {
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.txtPickup).performClick();
        assertEquals("Pickup", pref(nav, "order_type", "order"));
        nav.findViewById(R.id.txtDelivery).performClick();
        assertEquals("Delivery", pref(nav, "order_type", "order"));

        nav.findViewById(R.id.etLoc).performClick();
        waitFor("cities", () -> FragmentHome.dialogLoc.isShowing());
        assertEquals(Arrays.asList("Rivertown", "Hillcrest", "Brookfield"), rows(places(R.id.etLoc), R.id.txtLoc));
        fill(FragmentHome.dialogLoc, R.id.inputSearch, "HILL");
        assertEquals(Arrays.asList("Hillcrest"), rows(places(R.id.etLoc), R.id.txtLoc));
        tapPlace(R.id.etLoc, "Hillcrest");
        assertEquals("Hillcrest", text(nav, R.id.etLoc));
        assertEquals("Hillcrest", pref(nav, "city", "city"));

        nav.findViewById(R.id.etZipCode).performClick();
        waitFor("localities", () -> FragmentHome.dialogZip.isShowing());
        assertEquals(Arrays.asList("North Gate", "Lake View", "Station Road"), rows(places(R.id.etZipCode), R.id.txtLoc));
        fill(FragmentHome.dialogZip, R.id.inputSearch, " at");
        assertEquals(Arrays.asList("North Gate", "Station Road"), rows(places(R.id.etZipCode), R.id.txtLoc));
        tapPlace(R.id.etZipCode, "Station Road");
        assertEquals("Station Road", text(nav, R.id.etZipCode));
        assertEquals("Station Road", pref(nav, "area", "area"));
        assertFalse(FragmentHome.dialogZip.isShowing());
    }

    @Test
    public void localityBeforeCityShakesTheCityAndWarnsInRed() {
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.etZipCode).performClick();
        assertNotNull(nav.findViewById(R.id.etLoc).getAnimation());
        assertEquals("Please Select Location First", redSnackbar(nav));
        assertNull(FragmentHome.dialogZip);
    }

    @Test
    public void searchListsWhatTheServerFindsForCityAndLocality() {
        SearchActivity rivertown = search("Rivertown", "Old Market");
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), names(rivertown));
        assertEquals("Rivertown Old Market", text(rivertown, R.id.txtTitle));

        SearchActivity millLane = search("Rivertown", "Mill Lane");
        assertEquals(Arrays.asList("Pizza Corner"), names(millLane));
        SearchActivity hillcrest = search("Hillcrest", "Lake View");
        assertEquals(Arrays.asList("Lakeside Bowl"), names(hillcrest));
    }

    @Test
    public void searchIsRefusedWithoutCityOrLocalityAndSaysWhenNoShopDelivers() {
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.btnSearch).performClick();
        assertNotNull(nav.findViewById(R.id.etLoc).getAnimation());
        assertNoSearch(nav);

        choose(nav, R.id.etLoc, "Brookfield");
        nav.findViewById(R.id.btnSearch).performClick();
        assertEquals("Choose locality..", text(nav, R.id.etZipCode));
        assertNotNull(nav.findViewById(R.id.etZipCode).getAnimation());
        assertNoSearch(nav);

        choose(nav, R.id.etZipCode, "Canal Street");
        nav.findViewById(R.id.btnSearch).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry ! No any shop found related your search keyword try again !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    private static void assertNoSearch(ActivityNavigation nav) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    private static String pref(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }
}
