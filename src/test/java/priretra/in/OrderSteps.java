package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import priretra.in.activity.ActivityAddToCart;
import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.SearchActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.activity.SubMenuActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentCurrentAddress;
import priretra.in.fragment.FragmentMainMenu;
import priretra.in.fragment.FragmentMainReviews;
import priretra.in.fragment.FragmentSubMenu;
import priretra.in.model.AddCartModel;
import priretra.in.model.MultipleSizeCart;
import priretra.in.model.SearchHotelModel;

/**
 * The steps the ordering tests share, taken on the app's own screens: search
 * Rivertown / Old Market from Home, open a restaurant, a category, an item; and the start of a
 * checkout (a chosen restaurant, a cart of two lines, the seeded user signed in).
 */
abstract class OrderSteps extends AppTestSupport {

    /** Home: Rivertown / Old Market picked in its popups, search, tap the restaurant. */
    static MainMenuActivity openRestaurant(String name) {
        SearchActivity search = search("Rivertown", "Old Market");
        tap((ListView) search.findViewById(R.id.searcList), R.id.txtHotelName, name);
        return follow(search, MainMenuActivity.class);
    }

    /** The REVIEWS tab's list once the server's reviews are in. */
    static ListView reviews(MainMenuActivity menu) {
        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(2).select();
        return loaded(fragment(menu, FragmentMainReviews.class), R.id.listReviews);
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

    static void tap(ListView list, int id, String text) {
        int position = indexOf(list, id, text);
        list.performItemClick(row(list, position), position, position);
    }

    /** Seed restaurants as {id, name, minimum order, delivery charge, online payment}. */
    static final String[] SPICE_GARDEN = {"1", "Spice Garden", "150", "30", "Yes"};
    static final String[] PIZZA_CORNER = {"2", "Pizza Corner", "200", "40", "No"};
    static final String[] LAKESIDE_BOWL = {"4", "Lakeside Bowl", "120", "0", "Yes"};

    /**
     * Home with Rivertown / Old Market picked, the restaurant {id, name, minimum order, delivery
     * charge, online payment} chosen, two cart lines (one with a size), Asha signed in.
     */
    static void startFrom(String[] restaurant) {
        String id = restaurant[0];
        AppConstants.cartArrayList.clear();
        AppConstants.sizeArrayList.clear();
        AppConstants.addressArrayList.clear();
        ActivityNavigation home = home();
        choose(home, R.id.etLoc, "Rivertown");
        choose(home, R.id.etZipCode, "Old Market");
        SearchHotelModel shop = new SearchHotelModel();
        shop.setId(id);
        shop.setHotelName(restaurant[1]);
        shop.setMinCharges(restaurant[2]);
        shop.setDlveryCharges(restaurant[3]);
        shop.setPaymentStatus(restaurant[4]);
        shop.setShopTimeStatus1("Open");
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("MyObject", new Gson().toJson(shop)).commit();
        line(id, "101", "Paneer Tikka", "180", 2, "0");
        line(id, "104", "Veg Biryani (Full)", "240", 1, "1042");
        SignInActivity signIn = signInForm("asha@example.com", "asha1234");
        awaitStart("signed in", signIn);
        started(signIn);
    }

    /** A cart line as ActivityAddToCart adds it: the line and its size id ("0" for none). */
    private static void line(String resId, String itemId, String name, String price, int quantity, String sizeId) {
        MultipleSizeCart size = new MultipleSizeCart();
        size.setSizeId(sizeId);
        AppConstants.sizeArrayList.add(size);
        AppConstants.cartArrayList.add(new AddCartModel(resId, itemId, name, price, quantity));
    }

    /** ActivityCheckOut once its address rows and the restaurant's delivery areas are in. */
    static ActivityCheckOut checkout() {
        ActivityCheckOut checkout = launch(ActivityCheckOut.class, null);
        waitFor("address rows", () -> addressRows(checkout).getChildCount() == AppConstants.addressArrayList.size()
                && AppConstants.addressArrayList.size() > 0 && FragmentCurrentAddress.area.size() > 0);
        return checkout;
    }

    static ListView addressRows(Activity checkout) {
        return (ListView) checkout.findViewById(R.id.addressList);
    }

    /** Ticks the address row's radio and presses PLACE ORDER. */
    static void pickAndPlaceOrder(Activity checkout, int row) {
        addressRows(checkout).getChildAt(row).findViewById(R.id.radioEdit).performClick();
        checkout.findViewById(R.id.layPlaceOrder).performClick();
    }
}
