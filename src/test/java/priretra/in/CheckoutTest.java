package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.PaymentActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentCurrentAddress;

/**
 * J19: choosing the delivery address at checkout, from a cart of two lines (one with a size),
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
        assertEquals("12,Baker Street,Old Market,Rivertown,560001", rowText(checkout, 0, R.id.txtAddress));

        newOffice(checkout, 1);
        fill(checkout, R.id.etZipCode, "560002");
        checkout.findViewById(R.id.txtAddAddress).performClick();
        awaitStart("address added", checkout);
        assertEquals("Congratulations, Your New Address has been added with Sampleshop", ShadowToast.getTextOfLatestToast());

        ActivityCheckOut list = follow(checkout, ActivityCheckOut.class);
        waitFor("two rows", () -> addressRows(list).getChildCount() == 2 && FragmentCurrentAddress.area.size() > 0);
        assertEquals("Office", rowText(list, 1, R.id.txtAddressTitle));
        assertEquals("5,Dock Road,Harbour Side,Rivertown,560002", rowText(list, 1, R.id.txtAddress));
        pickAndPlaceOrder(list, 1);
        follow(list, PaymentActivity.class);
        assertEquals("Harbour Side", list.getSharedPreferences("payment_address", 0).getString("locality", null));
        assertTrue(list.isFinishing());
    }

    @Test
    public void editUpdatesTheAddressInTheList() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        addressRows(checkout).getChildAt(0).findViewById(R.id.txtEditAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        Spinner locality = (Spinner) form.findViewById(R.id.etLocality);
        waitFor("localities", () -> locality.getCount() == 4);
        pick(locality, 2);
        fill(form, R.id.etStreetNo, "14");
        form.findViewById(R.id.btnOpdate).performClick();
        waitFor("updated", () -> !form.isShowing());

        assertEquals("Congratulations, Your  Address has been updated.", ShadowToast.getTextOfLatestToast());
        waitFor("row redrawn", () -> rowText(checkout, 0, R.id.txtAddress).equals("14,Baker Street,Green Park,Rivertown,560001"));
        assertEquals(1, addressRows(checkout).getChildCount());
    }

    @Test
    public void placeOrderWithNoAddressPickedAsksForOne() {
        startFrom(SPICE_GARDEN);
        ActivityCheckOut checkout = checkout();
        checkout.findViewById(R.id.layPlaceOrder).performClick();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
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
        assertEquals(servedIn(), areas.getText().toString());

        // NEW ADDRESS: the same rule lists the areas under the form.
        newOffice(checkout, 0);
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
