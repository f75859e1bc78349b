/*
 * Drives the checkout screen's address choice end to end: the saved-address list, the new-address
 * tab, the edit dialog, the validate dialog and the Facebook first-address form. Each test first
 * sets up a restaurant with startFrom, opens checkout, then reads rows through addressRows and
 * taps through pickAndPlaceOrder, all inherited from OrderSteps. Outcomes are read from toasts,
 * dialogs, the next started activity, the payment_address preferences and the static lists
 * AppConstants.addressArrayList and FragmentCurrentAddress.area. The last of these holds the
 * restaurant's served areas and must be filled before a pick can be judged.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.PaymentActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentCurrentAddress;
import priretra.in.model.SearchHotelModel;

/**
 * Choosing the delivery address at checkout, from a cart of two lines (one with a size),
 * the seeded user signed in and a restaurant chosen.
 */
public class CheckoutTest extends OrderSteps {

    /** The text in the address row shown at that place. */
    private static String rowText(Activity checkout, int row, int id) {
        return text(addressRows(checkout).getChildAt(row), id);
    }

    /** The NEW ADDRESS tab: Rivertown's locality row, title Office, 5 Dock Road, a phone number. */
    private static void newOffice(ActivityCheckOut checkout, int locality) {
        ((ViewPager) checkout.findViewById(R.id.viewpager)).setCurrentItem(1);
        Spinner spinner = (Spinner) checkout.findViewById(R.id.spinner);
        waitFor("localities of Rivertown", () -> spinner.getCount() == 4);
        pick(spinner, locality);
        fill(checkout, R.id.etAddressTitle, "Office");
        fill(checkout, R.id.etStreetNo, "5");
        fill(checkout, R.id.etStreet, "Dock Road");
        fill(checkout, R.id.etContactNo, "9123456780");
    }

    @Test
    public void newAddressJoinsTheListAndAPickedServedAddressGoesOnToPayment() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        assertEquals("Home", rowText(checkout, 0, R.id.txtAddressTitle));
        // Addresses are shown as street number, street, locality, city and zip, joined by commas.
        assertEquals("12,Baker Street,Old Market,Rivertown,560001", rowText(checkout, 0, R.id.txtAddress));

        newOffice(checkout, 1);
        // Only this test fills the zip, which is why other saved addresses end in a bare comma.
        fill(checkout, R.id.etZipCode, "560002");
        checkout.findViewById(R.id.txtAddAddress).performClick();
        awaitStart("address added", checkout);
        assertEquals("Congratulations, Your New Address has been added with Sampleshop", ShadowToast.getTextOfLatestToast());
        // The newly added address, stored second in the list, becomes the one kept for payment.
        assertEquals(AppConstants.addressArrayList.get(1).getId(), checkout.getSharedPreferences("payment_address", 0).getString("id", null));

        ActivityCheckOut list = follow(checkout, ActivityCheckOut.class);
        // The wait also covers the served areas, since the pick at row 1 is checked against them.
        waitFor("two rows", () -> addressRows(list).getChildCount() == 2 && FragmentCurrentAddress.area.size() > 0);
        assertEquals("Office", rowText(list, 1, R.id.txtAddressTitle));
        assertEquals("5,Dock Road,Harbour Side,Rivertown,560002", rowText(list, 1, R.id.txtAddress));
        pickAndPlaceOrder(list, 1);
        follow(list, PaymentActivity.class);
        // Picking the served Office row stores its locality for payment and finishes the checkout
        // screen on the way to payment.
        assertEquals("Harbour Side", list.getSharedPreferences("payment_address", 0).getString("locality", null));
        assertTrue(list.isFinishing());
    }

    @Test
    public void backOnTheFirstCheckoutTheAddedAddressRowPicksItsOwnAddress() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        newOffice(checkout, 1);
        checkout.findViewById(R.id.txtAddAddress).performClick();
        awaitStart("address added", checkout);

        // Back from the checkout the add opened: the first one's list redraws with the new row.
        ((ViewPager) checkout.findViewById(R.id.viewpager)).setCurrentItem(0);
        // The first checkout's own list must now show two rows, and the pick of the second row
        // must store "Office" as company, proving the added row carries its own address.
        addressRows(checkout).getChildAt(0).findViewById(R.id.radioEdit).performClick();
        waitFor("two rows", () -> addressRows(checkout).getChildCount() == 2);
        pickAndPlaceOrder(checkout, 1);
        assertEquals("Office", checkout.getSharedPreferences("payment_address", 0).getString("company", null));
    }

    @Test
    public void editUpdatesTheAddressInTheList() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        addressRows(checkout).getChildAt(0).findViewById(R.id.txtEditAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner locality = (Spinner) form.findViewById(R.id.etLocality);
        waitFor("localities", () -> locality.getCount() == 4);
        // Locality index 2 gives Green Park; the street number changes to 14.
        pick(locality, 2);
        fill(form, R.id.etStreetNo, "14");
        form.findViewById(R.id.btnOpdate).performClick();
        waitFor("updated", () -> !form.isShowing());

        assertEquals("Congratulations, Your  Address has been updated.", ShadowToast.getTextOfLatestToast());
        waitFor("row redrawn", () -> rowText(checkout, 0, R.id.txtAddress).equals("14,Baker Street,Green Park,Rivertown,560001"));
        // The edit replaces the row instead of adding one.
        assertEquals(1, addressRows(checkout).getChildCount());
    }

    @Test
    public void newAddressAnsweredAfterTheCheckoutIsGoneStillJoinsTheList() {
        startFrom(SPICE_GARDEN);
        // The controller lets the test destroy the checkout before the add request answers.
        ActivityController<ActivityCheckOut> screen = Robolectric.buildActivity(ActivityCheckOut.class).setup();
        waitFor("the delivery areas", () -> FragmentCurrentAddress.area.size() > 0);
        newOffice(screen.get(), 1);
        screen.get().findViewById(R.id.txtAddAddress).performClick();
        screen.destroy();
        waitFor("the new address", () -> AppConstants.addressArrayList.size() == 2);
        // The answer still lands in the shared list once the screen is gone; no zip was filled,
        // hence the trailing comma.
        assertEquals("5,Dock Road,Harbour Side,Rivertown,", AppConstants.addressArrayList.get(1).getAddress());
    }

    @Test
    public void savingAFormBeforeTheServersCitiesArriveAsksForTheCity() {
        startFrom(LAKESIDE_BOWL);
        ActivityCheckOut checkout = checkout();
        pickAndPlaceOrder(checkout, 0);
        Dialog validate = ShadowDialog.getLatestDialog();
        validate.findViewById(R.id.btnValidOpdate).performClick();
        // LAKESIDE_BOWL's cities have not arrived, so the validate form's save is refused with
        // this toast (note the leading space) and stays open.
        assertEquals(" City can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(validate.isShowing());

        addressRows(checkout).getChildAt(0).findViewById(R.id.txtEditAdd).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Counting toasts shows the edit form's save raises exactly one refusal.
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btnOpdate).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(" City can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
    }

    @Test
    public void facebookUserWithoutAPhoneAddsAFirstAddressWhoseIdIsKeptForPayment() {
        ActivityNavigation home = home();
        // Rivertown and Old Market chosen on Home, plus the restaurant saved as JSON under
        // "MyObject", stand in for what startFrom sets up for a signed-in user.
        choose(home, R.id.etLoc, "Rivertown");
        choose(home, R.id.etZipCode, "Old Market");
        SearchHotelModel shop = new SearchHotelModel();
        shop.setId(SPICE_GARDEN[0]);
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("MyObject", new Gson().toJson(shop)).commit();
        SignInActivity signIn = launch(SignInActivity.class, null);
        signIn.findViewById(R.id.fb_login_button).performClick();
        awaitStart("the Facebook log-in", signIn);

        ActivityCheckOut checkout = launch(ActivityCheckOut.class, null);
        // A Facebook user without a phone gets this form instead of the address list.
        Dialog form = dialogWith(R.id.etFbName);
        Spinner locality = (Spinner) form.findViewById(R.id.etFbLocality);
        waitFor("Rivertown's areas", () -> count(locality) == 4 && FragmentCurrentAddress.area.size() > 0);
        fill(form, R.id.etAddressTitle, "Home");
        fill(form, R.id.etFbStreetNo, "3");
        fill(form, R.id.etFbStreet, "Elm Road");
        fill(form, R.id.etFbContactNo, "9111111111");
        form.findViewById(R.id.btnFbOpdate).performClick();
        // Submitting the form opens the verification-code dialog.
        dialogWith(R.id.editText_verify_code);
        // No locality was picked in the form, yet the saved address carries Old Market, the area
        // chosen on Home.
        assertEquals("3,Elm Road,Old Market,Rivertown,", AppConstants.addressArrayList.get(0).getAddress());
        assertEquals(AppConstants.addressArrayList.get(0).getId(), prefs(checkout, "payment_address").getString("id", null));
    }

    @Test
    public void placeOrderWithNoAddressPickedAsksForOne() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        checkout.findViewById(R.id.layPlaceOrder).performClick();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Without a picked address, place order shows a prompt and starts nothing.
        assertEquals("Please Select Your Address", text(prompt, android.R.id.message));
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
        // The served areas are listed under the validate form once its save is pressed.
        assertEquals(servedIn(), areas.getText().toString());

        // NEW ADDRESS: the same rule lists the areas under the form.
        newOffice(checkout, 0);
        checkout.findViewById(R.id.txtAddAddress).performClick();
        assertEquals(servedIn(), text(checkout, R.id.txtAreaDelivery));
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
        // The refused new address is never added to the shared list.
        assertFalse(AppConstants.addressArrayList.size() > 1);
    }

    /** "North Gate,Lake View,... in  Rivertown": the restaurant's areas, then the city picked on Home. */
    private static String servedIn() {
        // Joins the list as it stands, duplicates and order included, so the expected text follows
        // whatever the list holds when it is called.
        return String.join(",", FragmentCurrentAddress.area) + ", in  Rivertown";
    }
}
