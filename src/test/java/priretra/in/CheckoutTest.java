package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.PaymentActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentCurrentAddress;
import priretra.in.fragment.FragmentHome;
import priretra.in.model.AddCartModel;
import priretra.in.model.MultipleSizeCart;
import priretra.in.model.SearchHotelModel;

/**
 * J19: choosing the delivery address at checkout, from a cart of two lines (one with a size),
 * the seeded user signed in and a restaurant chosen.
 */
public class CheckoutTest extends AppTestSupport {

    static final String[] SPICE_GARDEN = {"1", "Spice Garden", "150", "30", "Yes"};
    static final String[] PIZZA_CORNER = {"2", "Pizza Corner", "200", "40", "No"};
    static final String[] LAKESIDE_BOWL = {"4", "Lakeside Bowl", "120", "0", "Yes"};

    /**
     * Robolectric's Spinner calls its listener inside setSelection, before any layout, which a
     * device never does (the code's listeners then find no row); this setting makes it wait for
     * layout as on a device.
     */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersBack() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Home with Rivertown / Old Market picked, the restaurant {id, name, minimum order, delivery
     * charge, online payment} chosen, two cart lines (one with a size), Asha signed in.
     */
    static void startFrom(String[] restaurant) {
        String id = restaurant[0];
        AppConstants.cartArrayList.clear();
        AppConstants.sizeArrayList.clear();
        AppConstants.addressArrayList.clear();
        Context app = RuntimeEnvironment.getApplication();
        launch(ActivityNavigation.class, null);
        FragmentHome.etLoc.setText("Rivertown");
        FragmentHome.etZipCode.setText("Old Market");
        app.getSharedPreferences("city", 0).edit().putString("city", "Rivertown").commit();
        app.getSharedPreferences("area", 0).edit().putString("area", "Old Market").commit();
        SearchHotelModel shop = new SearchHotelModel();
        shop.setId(id);
        shop.setHotelName(restaurant[1]);
        shop.setMinCharges(restaurant[2]);
        shop.setDlveryCharges(restaurant[3]);
        shop.setPaymentStatus(restaurant[4]);
        shop.setShopTimeStatus1("Open");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MyObject", new Gson().toJson(shop)).commit();
        line(id, "101", "Paneer Tikka", "180", 2, "0");
        line(id, "104", "Veg Biryani (Full)", "240", 1, "1042");
        SignInActivity signIn = launch(SignInActivity.class, null);
        ((EditText) signIn.findViewById(R.id.etUName)).setText("asha@example.com");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("asha1234");
        signIn.findViewById(R.id.btnSignIn).performClick();
        waitFor("signed in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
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
        waitFor("address rows", () -> rows(checkout).getChildCount() == AppConstants.addressArrayList.size()
                && AppConstants.addressArrayList.size() > 0 && FragmentCurrentAddress.area.size() > 0);
        return checkout;
    }

    static ListView rows(Activity checkout) {
        return (ListView) checkout.findViewById(R.id.addressList);
    }

    /** Ticks the row's radio and presses PLACE ORDER. */
    static void pickAndPlaceOrder(Activity checkout, int row) {
        rows(checkout).getChildAt(row).findViewById(R.id.radioEdit).performClick();
        checkout.findViewById(R.id.layPlaceOrder).performClick();
    }

    static String rowText(Activity checkout, int row, int id) {
        return ((TextView) rows(checkout).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void newAddressJoinsTheListAndAPickedServedAddressGoesOnToPayment() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        assertEquals("Home", rowText(checkout, 0, R.id.txtAddressTitle));
        assertEquals("12,Baker Street,Old Market,Rivertown,560001", rowText(checkout, 0, R.id.txtAddress));

        ((ViewPager) checkout.findViewById(R.id.viewpager)).setCurrentItem(1);
        Spinner locality = (Spinner) checkout.findViewById(R.id.spinner);
        waitFor("localities of Rivertown", () -> locality.getCount() == 4);
        pick(locality, 1);
        fill(checkout, R.id.etAddressTitle, "Office");
        fill(checkout, R.id.etStreetNo, "5");
        fill(checkout, R.id.etStreet, "Dock Road");
        fill(checkout, R.id.etZipCode, "560002");
        fill(checkout, R.id.etContactNo, "9123456780");
        checkout.findViewById(R.id.txtAddAddress).performClick();
        waitFor("address added", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals("Congratulations, Your New Address has been added with Sampleshop", ShadowToast.getTextOfLatestToast());

        ActivityCheckOut list = follow(checkout, ActivityCheckOut.class);
        waitFor("two rows", () -> rows(list).getChildCount() == 2 && FragmentCurrentAddress.area.size() > 0);
        assertEquals("Office", rowText(list, 1, R.id.txtAddressTitle));
        assertEquals("5,Dock Road,Harbour Side,Rivertown,560002", rowText(list, 1, R.id.txtAddress));
        pickAndPlaceOrder(list, 1);
        follow(list, PaymentActivity.class);
        assertEquals("Harbour Side", list.getSharedPreferences("payment_address", 0).getString("locality", null));
        assertTrue(list.isFinishing());
    }

    /** Chooses a spinner row, then lets a frame pass so that its listener hears of it, as on a device. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editUpdatesTheAddressInTheList() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        rows(checkout).getChildAt(0).findViewById(R.id.txtEditAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner locality = (Spinner) form.findViewById(R.id.etLocality);
        waitFor("localities", () -> locality.getCount() == 4);
        pick(locality, 2);
        ((EditText) form.findViewById(R.id.etStreetNo)).setText("14");
        form.findViewById(R.id.btnOpdate).performClick();
        waitFor("updated", () -> !form.isShowing());

        assertEquals("Congratulations, Your  Address has been updated.", ShadowToast.getTextOfLatestToast());
        waitFor("row redrawn", () -> rowText(checkout, 0, R.id.txtAddress).equals("14,Baker Street,Green Park,Rivertown,560001"));
        assertEquals(1, rows(checkout).getChildCount());
    }

    @Test
    public void placeOrderWithNoAddressPickedAsksForOne() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        checkout.findViewById(R.id.layPlaceOrder).performClick();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please Select Your Address", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
    }

    @Test
    public void aLocalityTheRestaurantDoesNotServeIsRefusedWithTheAreasItServes() {
        startFrom(LAKESIDE_BOWL);
        ActivityCheckOut checkout = checkout();
        // FragmentCurrentAddress asks for the areas twice for a signed-in user, so each is listed twice.
        assertEquals(new HashSet<>(Arrays.asList("North Gate", "Lake View")), new HashSet<>(FragmentCurrentAddress.area));

        // CURRENT ADDRESS: Old Market is not served, so the validate form opens instead of payment.
        pickAndPlaceOrder(checkout, 0);
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        Spinner locality = (Spinner) form.findViewById(R.id.etValidLocality);
        waitFor("localities", () -> locality.getCount() == 4);
        form.findViewById(R.id.btnValidOpdate).performClick();
        TextView areas = (TextView) form.findViewById(R.id.txtAreaDelivery);
        assertEquals(View.VISIBLE, areas.getVisibility());
        assertEquals(servedIn(), areas.getText().toString());

        // NEW ADDRESS: the same rule lists the areas under the form.
        ((ViewPager) checkout.findViewById(R.id.viewpager)).setCurrentItem(1);
        Spinner newLocality = (Spinner) checkout.findViewById(R.id.spinner);
        waitFor("localities of Rivertown", () -> newLocality.getCount() == 4);
        pick(newLocality, 0);
        fill(checkout, R.id.etAddressTitle, "Office");
        fill(checkout, R.id.etStreetNo, "5");
        fill(checkout, R.id.etStreet, "Dock Road");
        fill(checkout, R.id.etContactNo, "9123456780");
        checkout.findViewById(R.id.txtAddAddress).performClick();
        assertEquals(servedIn(), text(checkout, R.id.txtAreaDelivery));
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
        assertFalse(AppConstants.addressArrayList.size() > 1);
    }

    /** "North Gate,Lake View,... in  Rivertown": the restaurant's areas, then the city picked on Home. */
    private static String servedIn() {
        return String.join(",", FragmentCurrentAddress.area) + ", in  Rivertown";
    }
}
