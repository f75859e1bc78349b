/*
 * Searches one area and checks how the results screen filters, sorts and opens restaurants. The
 * text box filters by name, the cuisine dialog (a static field of SearchActivity) filters by
 * cuisine, and the sort dialog reorders the same results; names() reads the current order back. A
 * result whose row reads Closed only shows an alert, while an open one starts MainMenuActivity.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.SearchActivity;

/** The search results' filters, sorting and opening a restaurant. */
public class SearchResultsTest extends AppTestSupport {

    @Test
    public void filtersByNameAndCuisineAndOpensOnlyAnOpenRestaurant() {
        SearchActivity s = search("Rivertown", "Old Market");
        // "PIZZA" in capitals still matches Pizza Corner, and clearing the box restores all three
        // restaurants in the server's order.
        fill(s, R.id.inputSearch, "PIZZA");
        assertEquals(Arrays.asList("Pizza Corner"), names(s));
        fill(s, R.id.inputSearch, "");
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), names(s));

        s.findViewById(R.id.imgSort).performClick();
        waitFor("cuisines", () -> SearchActivity.diloCougins.isShowing());
        ListView cuisines = SearchActivity.diloCougins.findViewById(R.id.listCuisines);
        assertEquals(Arrays.asList("Chinese", "Continental", "Fast Food", "Indian", "Italian", "Salads", "Thai"),
                rows(cuisines, R.id.txtCuisines));
        // Cuisines are listed alphabetically, so row 4 is Italian, which only Pizza Corner
        // matches; picking it also closes the dialog.
        row(cuisines, 4).findViewById(R.id.radioCuisines).performClick();
        assertFalse(SearchActivity.diloCougins.isShowing());
        assertEquals(Arrays.asList("Pizza Corner"), names(s));
        s.findViewById(R.id.imgSort).performClick();
        waitFor("cuisines", () -> SearchActivity.diloCougins.isShowing());
        // "All" removes the cuisine filter and brings back all three restaurants.
        SearchActivity.diloCougins.findViewById(R.id.txtCuisinesAll).performClick();
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), names(s));

        ListView list = s.findViewById(R.id.searcList);
        assertEquals("Closed", rows(list, R.id.btnSeeMenu).get(2));
        // Row 2 is Night Owl Diner, shown as Closed, so clicking it only shows an alert and starts
        // no screen.
        list.performItemClick(null, 2, 2);
        assertEquals("Sorry restaurant is closed ", alertMessage());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("Open", rows(list, R.id.btnSeeMenu).get(0));
        list.performItemClick(null, 0, 0);
        assertEquals(MainMenuActivity.class.getName(), started(s).getComponent().getClassName());
        // Opening a restaurant also stores it in the default preferences under MyObject.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(s).getString("MyObject", "").contains("Spice Garden"));
    }

    /** Seed: min order 150/200/100/120, charge 30/40/20/0, time 30/45/25/35 Min, offer Yes/No/No/Yes. */
    @Test
    public void sortOptionsOrderTheSeedRestaurantsAndClearRestoresTheServerOrder() {
        SearchActivity s = search("Rivertown", "Old Market");

        // Each sort() call opens the sort dialog, taps one option, checks that the dialog closed
        // and returns the resulting order.
        assertEquals(Arrays.asList("Night Owl Diner", "Spice Garden", "Pizza Corner"), sort(s, R.id.layMinOrder));
        s.findViewById(R.id.imgSortTime).performClick();
        // Reopening the dialog shows the last chosen option still checked.
        assertTrue(((RadioButton) SearchActivity.diologSorting.findViewById(R.id.radioMinOrder)).isChecked());
        assertEquals(Arrays.asList("Spice Garden", "Night Owl Diner", "Pizza Corner"), sort(s, R.id.layDiscount));
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), sort(s, R.id.layDelCharge));
        assertEquals(Arrays.asList("Spice Garden", "Night Owl Diner", "Pizza Corner"), sort(s, R.id.layDelTime));
        // Clear brings back the order the server returned, the same as the unfiltered list in the
        // other test.
        assertEquals(Arrays.asList("Spice Garden", "Pizza Corner", "Night Owl Diner"), sort(s, R.id.layClear));
    }

    private static List<String> sort(SearchActivity s, int option) {
        s.findViewById(R.id.imgSortTime).performClick();
        SearchActivity.diologSorting.findViewById(option).performClick();
        assertFalse(SearchActivity.diologSorting.isShowing());
        return names(s);
    }
}
