package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import priretra.in.activity.ActivityAddToCart;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.SearchActivity;
import priretra.in.activity.SubMenuActivity;
import priretra.in.fragment.FragmentHome;
import priretra.in.fragment.FragmentMainMenu;
import priretra.in.fragment.FragmentSubMenu;

/**
 * The steps the menu and cart tests (J6-J9) share, taken on the app's own screens: search
 * Rivertown / Old Market from Home, open a restaurant, a category, an item.
 */
abstract class OrderSteps extends AppTestSupport {

    /** Home with Rivertown / Old Market picked (as the city and locality popups leave it), search, tap the restaurant. */
    static MainMenuActivity openRestaurant(String name) {
        ActivityNavigation home = Robolectric.buildActivity(ActivityNavigation.class).setup().get();
        home.getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("city", "Rivertown").commit();
        home.getSharedPreferences("area", Context.MODE_PRIVATE).edit().putString("area", "Old Market").commit();
        FragmentHome.etLoc.setText("Rivertown");
        FragmentHome.etZipCode.setText("Old Market");
        home.findViewById(R.id.btnSearch).performClick();
        waitFor("search results", () -> shadowOf(home).peekNextStartedActivity() != null);
        SearchActivity search = follow(home, SearchActivity.class);
        tap((ListView) search.findViewById(R.id.searcList), R.id.txtHotelName, name);
        return follow(search, MainMenuActivity.class);
    }

    /** Taps the category on the MENU tab of the restaurant. */
    static SubMenuActivity openCategory(MainMenuActivity menu, String category) {
        ListView list = loaded(fragment(menu, FragmentMainMenu.class), R.id.listMenu);
        tap(list, R.id.txtMenuName, category);
        return follow(menu, SubMenuActivity.class);
    }

    /** Taps the item in the category; the add-to-cart screen opens. */
    static ActivityAddToCart openItem(SubMenuActivity sub, String item) {
        tap(loaded(fragment(sub, FragmentSubMenu.class), R.id.listMenu), R.id.txtMenuName, item);
        return follow(sub, ActivityAddToCart.class);
    }

    /** Presses the quantity view's "+" the given number of times. */
    static void plus(ActivityAddToCart add, int times) {
        ViewGroup quantity = add.findViewById(R.id.quantityView_default);
        for (int i = 0; i < times; i++) quantity.getChildAt(2).performClick();
    }

    /** Picks the size row of that name once the server's sizes are listed. */
    static void chooseSize(ActivityAddToCart add, String size) {
        ListView sizes = add.findViewById(R.id.size);
        waitFor("sizes", () -> sizes.getAdapter() != null);
        row(sizes, indexOf(sizes, R.id.radioButtonHalf, size)).findViewById(R.id.lay).performClick();
    }

    /** Presses Add and returns to the category screen as the user does (its result reaches FragmentSubMenu). */
    static void add(SubMenuActivity sub, ActivityAddToCart add) {
        add.findViewById(R.id.tv_add_to_cart).performClick();
        assertEquals("add-to-cart closed", true, add.isFinishing());
        Intent request = shadowOf(sub).getNextStartedActivityForResult().intent;
        shadowOf(sub).receiveResult(request, Activity.RESULT_CANCELED, null);
    }

    /** Adds an item without sizes, pressing "+" the given number of times first. */
    static void addItem(SubMenuActivity sub, String item, int plus) {
        ActivityAddToCart add = openItem(sub, item);
        plus(add, plus);
        add(sub, add);
    }

    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's list once the server's rows are in it. */
    static ListView loaded(Fragment fragment, int listId) {
        ListView list = fragment.getView().findViewById(listId);
        waitFor("rows in " + fragment.getClass().getSimpleName(), () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static int indexOf(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i, id).equals(text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    static void tap(ListView list, int id, String text) {
        int position = indexOf(list, id, text);
        list.performItemClick(row(list, position), position, position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
