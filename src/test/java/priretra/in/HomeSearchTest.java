package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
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
        ActivityNavigation nav = home();
        nav.findViewById(R.id.txtPickup).performClick();
        assertEquals("Pickup", pref(nav, "order_type", "order"));
        nav.findViewById(R.id.txtDelivery).performClick();
        assertEquals("Delivery", pref(nav, "order_type", "order"));

        nav.findViewById(R.id.etLoc).performClick();
        waitFor("cities", () -> FragmentHome.dialogLoc.isShowing());
        assertEquals(Arrays.asList("Rivertown", "Hillcrest", "Brookfield"), rows(FragmentHome.dialogLoc, R.id.listLoc));
        ((EditText) FragmentHome.dialogLoc.findViewById(R.id.inputSearch)).setText("HILL");
        assertEquals(Arrays.asList("Hillcrest"), rows(FragmentHome.dialogLoc, R.id.listLoc));
        pick(FragmentHome.dialogLoc, R.id.listLoc, "Hillcrest");
        assertEquals("Hillcrest", text(nav, R.id.etLoc));
        assertEquals("Hillcrest", pref(nav, "city", "city"));

        nav.findViewById(R.id.etZipCode).performClick();
        waitFor("localities", () -> FragmentHome.dialogZip.isShowing());
        assertEquals(Arrays.asList("North Gate", "Lake View", "Station Road"), rows(FragmentHome.dialogZip, R.id.listZip));
        ((EditText) FragmentHome.dialogZip.findViewById(R.id.inputSearch)).setText(" at");
        assertEquals(Arrays.asList("North Gate", "Station Road"), rows(FragmentHome.dialogZip, R.id.listZip));
        pick(FragmentHome.dialogZip, R.id.listZip, "Station Road");
        assertEquals("Station Road", text(nav, R.id.etZipCode));
        assertEquals("Station Road", pref(nav, "area", "area"));
        assertFalse(FragmentHome.dialogZip.isShowing());
    }

    @Test
    public void localityBeforeCityShakesTheCityAndWarnsInRed() {
        ActivityNavigation nav = home();
        nav.findViewById(R.id.etZipCode).performClick();
        assertNotNull(nav.findViewById(R.id.etLoc).getAnimation());
        waitFor("the snackbar", () -> nav.findViewById(R.id.snackbar_text) != null);
        TextView snack = nav.findViewById(R.id.snackbar_text);
        assertEquals("Please Select Location First", snack.getText().toString());
        assertEquals(Color.RED, snack.getCurrentTextColor());
        assertNull(FragmentHome.dialogZip);
    }

    @Test
    public void searchListsWhatTheServerFindsForCityAndLocality() {
        SearchActivity rivertown = search("Rivertown", "Old Market");
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), SearchResultsTest.names(rivertown));
        assertEquals("Rivertown Old Market", text(rivertown, R.id.txtTitle));

        SearchActivity millLane = search("Rivertown", "Mill Lane");
        assertEquals(Arrays.asList("Pizza Corner"), SearchResultsTest.names(millLane));
        SearchActivity hillcrest = search("Hillcrest", "Lake View");
        assertEquals(Arrays.asList("Lakeside Bowl"), SearchResultsTest.names(hillcrest));
    }

    @Test
    public void searchIsRefusedWithoutCityOrLocalityAndSaysWhenNoShopDelivers() {
        ActivityNavigation nav = home();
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

    static ActivityNavigation home() {
        return Robolectric.buildActivity(ActivityNavigation.class).setup().get();
    }

    /** Picks city and locality on a fresh Home, searches, and opens the results. */
    static SearchActivity search(String city, String locality) {
        ActivityNavigation nav = home();
        choose(nav, R.id.etLoc, city);
        choose(nav, R.id.etZipCode, locality);
        nav.findViewById(R.id.btnSearch).performClick();
        waitFor("the results", () -> shadowOf(nav).peekNextStartedActivity() != null);
        assertTrue(nav.isFinishing());
        return follow(nav, SearchActivity.class);
    }

    /** Opens the city (etLoc) or locality (etZipCode) popup and taps the named row. */
    static void choose(ActivityNavigation nav, int field, String name) {
        nav.findViewById(field).performClick();
        waitFor("the popup", () -> popup(field) != null && popup(field).isShowing());
        pick(popup(field), field == R.id.etLoc ? R.id.listLoc : R.id.listZip, name);
        assertEquals(name, text(nav, field));
    }

    private static Dialog popup(int field) {
        return field == R.id.etLoc ? FragmentHome.dialogLoc : FragmentHome.dialogZip;
    }

    /** Taps the radio button of the row that reads name. */
    private static void pick(Dialog dialog, int list, String name) {
        ListView lv = dialog.findViewById(list);
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.txtLoc)).getText().toString().equals(name)) {
                row.findViewById(R.id.radioLoc).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> rows(Dialog dialog, int list) {
        ListView lv = dialog.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtLoc)).getText().toString());
        }
        return names;
    }

    private static String pref(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
