/*
 * Opens a restaurant and its categories against the test server. It checks what the menu, info and
 * reviews fragments show, and that the cart count carries from one category screen to the next.
 * openRestaurant and openCategory return the started screens, and loaded() yields a fragment's
 * list once it is filled. The last test holds an item request in the stopped shared Volley queue
 * while the category screen runs through its whole lifecycle, then lets the request fail, to check
 * that no toast follows from the destroyed screen.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.SubMenuActivity;
import priretra.in.core.AppController;
import priretra.in.fragment.FragmentMainInfo;
import priretra.in.fragment.FragmentMainMenu;
import priretra.in.fragment.FragmentSubInfo;
import priretra.in.fragment.FragmentSubMenu;

/** A restaurant's MENU, INFO and REVIEWS; a category's items, INFO and the cart count. */
public class RestaurantMenuTest extends OrderSteps {

    @Test
    public void restaurantShowsHeaderCategoriesInfoAndReviews() {
        MainMenuActivity menu = openRestaurant("Spice Garden");
        assertEquals("Spice Garden", text(menu, R.id.txtName));
        // These header values for Spice Garden are minimum order 150, delivery charge 30 and
        // delivery time 30 Min; the delivery charge is the same one the payment tests add.
        assertEquals("150", text(menu, R.id.txtMinOrderValue));
        assertEquals("30", text(menu, R.id.txtDlvryChrgesValue));
        assertEquals("30 Min", text(menu, R.id.txtDlvryTimeValue));

        ListView categories = loaded(fragment(menu, FragmentMainMenu.class), R.id.listMenu);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("Starters", rowText(categories, 0, R.id.txtMenuName));
        assertEquals("Curries, rice and noodles", rowText(categories, 1, R.id.txtMenuDesc));

        View info = fragment(menu, FragmentMainInfo.class).getView();
        assertEquals("11:00 AM - 11:00 PM", text(info, R.id.txtMonday));
        assertEquals("10:00 AM - 11:30 PM", text(info, R.id.txtSatrday));
        assertEquals("Home-style curries, tandoor breads and a few noodle dishes, cooked fresh every day.", text(info, R.id.aboutus));
        assertEquals("21 Market Road, Old Market, Rivertown", text(info, R.id.address));

        ListView reviews = reviews(menu);
        // Only the two seeded reviews exist here; the orders test adds a third.
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("Ravi Kumar", rowText(reviews, 0, R.id.txtName));
        assertEquals("The best dal in town.", rowText(reviews, 1, R.id.textView));
    }

    @Test
    public void categoryListsItsItemsInfoAndTheCartCount() {
        MainMenuActivity menu = openRestaurant("Spice Garden");
        SubMenuActivity starters = openCategory(menu, "Starters");
        assertEquals("Starters", text(starters, R.id.toolbar_title));
        // The cart count starts at 0; after addItem in Starters, the Main Course screen shows 2,
        // so the count is kept across category screens.
        assertEquals("0", text(starters, R.id.txtCount));
        ListView items = loaded(fragment(starters, FragmentSubMenu.class), R.id.listMenu);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Veg Spring Rolls", rowText(items, 1, R.id.txtMenuName));
        assertEquals("120", rowText(items, 1, R.id.txtValue));
        addItem(starters, "Paneer Tikka", 1);
        starters.findViewById(R.id.iv_back).performClick();

        SubMenuActivity mains = openCategory(menu, "Main Course");
        // The category screen's header shows the restaurant's name.
        assertEquals("Spice Garden", text(mains, R.id.txtName));
        assertEquals("2", text(mains, R.id.txtCount));
        items = loaded(fragment(mains, FragmentSubMenu.class), R.id.listMenu);
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("Dal Makhani", rowText(items, 0, R.id.txtMenuName));
        assertEquals("Hakka Noodles", rowText(items, 2, R.id.txtMenuName));
        assertEquals("10:00 AM - 10:00 PM", text(fragment(mains, FragmentSubInfo.class).getView(), R.id.txtSunday));
    }

    /** The user leaves a category while its items load, and the server then fails: nothing is shown on the closed screen. */
    @Test
    public void failedItemsAfterLeavingTheCategoryAreDropped() {
        MainMenuActivity menu = openRestaurant("Spice Garden");
        tap(loaded(fragment(menu, FragmentMainMenu.class), R.id.listMenu), R.id.txtMenuName, "Starters");
        // The intent started by the tap is captured, but the activity is not created yet, so the
        // queue can be stopped before its item request is sent.
        ActivityController<SubMenuActivity> starters = Robolectric.buildActivity(SubMenuActivity.class, started(menu));
        server.stop();
        // The request for the items waits in the stopped queue until the user has left.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // With the app-wide queue stopped, the request waits undispatched; the server is already
        // down, so once sent it can only fail.
        queue.stop();
        // The screen is paused, stopped and destroyed before the request runs.
        starters.setup().pause().stop().destroy();
        // This is the toast count before the failure; any toast caused by the failed request would
        // raise it.
        int toasts = ShadowToast.shownToastCount();
        boolean[] done = new boolean[1];
        // The one-element array lets the lambda set a flag; it turns true when the menu item
        // request finishes, whether it failed or not.
        RequestQueue.RequestFinishedListener<Object> finished = request -> done[0] |= request.getUrl().endsWith("phpexpert_menu_item.php");
        queue.addRequestFinishedListener(finished);
        queue.start();
        waitFor("the failure", () -> done[0]);
        // Removed so that the listener does not stay on the app-wide queue for later tests.
        queue.removeRequestFinishedListener(finished);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
