/*
 * Drives the cart screen through the same taps a user makes and checks the money it shows, the
 * dialogs that refuse a checkout, and the screens that follow. Each test builds its cart through
 * the private cart helper, which walks restaurant, category, item and cart icon using steps
 * inherited from OrderSteps and waits for the fees to arrive. editMode then switches the list into
 * its editable form, which the quantity and delete tests need before touching any row. Expected
 * totals follow the fee rules in the class comment, worked from the item prices.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import priretra.in.activity.ActivityCart;
import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.activity.SubMenuActivity;

/**
 * The cart's lines, fees and checkout; then its refusals (empty cart, below the minimum) and
 * its arithmetic. Spice Garden's rules: service 5 %, packaging 10, VAT 5 %, delivery 30, minimum 150.
 */
public class CartTest extends OrderSteps {

    @Test
    public void cartShowsLinesAndFeesAndChecksOutAfterSignIn() {
        // Two Paneer Tikka at 180 make the 360 row, plus one spring roll at 120 gives 480; service
        // 24 (5 %), packaging 10, VAT 24 (5 %) and delivery 30 bring it to 568.
        ActivityCart cart = cart(2, 1);
        ListView lines = cart.findViewById(R.id.lv_cart);
        assertEquals("Paneer Tikka", rowText(lines, 0, R.id.row_item_name));
        assertEquals("360.00", rowText(lines, 0, R.id.row_price));
        assertEquals("Veg Spring Rolls", rowText(lines, 1, R.id.row_item_name));
        assertEquals("480.00", text(cart, R.id.tv_sub_total));
        assertEquals("24.00", text(cart, R.id.txtServiceValue));
        assertEquals("10.00", text(cart, R.id.txtPackagingValue));
        assertEquals("24.00", text(cart, R.id.txtVatValue));
        assertEquals(View.GONE, cart.findViewById(R.id.laySalesTax).getVisibility());
        assertEquals("30.00", text(cart, R.id.txtDeliveryValue));
        assertEquals("568.00", text(cart, R.id.txtotal));

        // The first checkout press, with no one signed in, leads to sign-in rather than to
        // checkout.
        cart.findViewById(R.id.btnCheckout).performClick();
        SignInActivity signIn = follow(cart, SignInActivity.class);
        submitSignIn(signIn, "asha@example.com", "asha1234");
        awaitStart("signed in", signIn);
        assertEquals(ActivityNavigation.class.getName(), started(signIn).getComponent().getClassName());

        // Only after sign-in does the same button reach the checkout screen.
        cart.findViewById(R.id.btnCheckout).performClick();
        assertEquals(ActivityCheckOut.class.getName(), started(cart).getComponent().getClassName());
    }

    @Test
    public void emptyCartIsRefused() {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Starters");
        sub.findViewById(R.id.imgCart).performClick();
        // The sub-menu's and the cart's empty-cart messages differ in their spacing, so each is
        // matched exactly as shown.
        assertEquals("Your cart  is empty  please add  items", alertMessage());
        assertNull(shadowOf(sub).getNextStartedActivity());

        // Opening the cart directly with nothing added raises the empty alert; its OK button sends
        // the user back to the main menu once the main looper is idled.
        ActivityCart cart = launch(ActivityCart.class, null);
        assertEquals("Your cart is empty  please add  items", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainMenuActivity.class.getName(), started(cart).getComponent().getClassName());
    }

    @Test
    public void checkoutBelowTheMinimumIsRefused() {
        // One spring roll gives a 120 subtotal, under the 150 minimum, so no screen starts.
        ActivityCart cart = cart(0, 1);
        assertEquals("120.00", text(cart, R.id.tv_sub_total));
        cart.findViewById(R.id.btnCheckout).performClick();
        assertEquals("Sorry !  order is less than minimum order Please add more. \n minimum order is :       150", alertMessage());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void pickupDropsTheDeliveryChargeAndDeliveryAddsItBackOnce() {
        ActivityCart cart = cart(2, 1);
        // Delivery is already the chosen mode, so pressing it leaves 568 unchanged.
        cart.findViewById(R.id.layoutDeliver).performClick();
        assertEquals("568.00", text(cart, R.id.txtotal));
        cart.findViewById(R.id.layoutPickup).performClick();
        // Pickup removes the 30 delivery charge: 568 - 30 = 538. The choice is also saved as
        // "Pickup" in the order_type preferences.
        assertEquals("538.00", text(cart, R.id.txtotal));
        assertEquals(View.GONE, cart.findViewById(R.id.layDeliveryCharges).getVisibility());
        assertEquals("Pickup", cart.getSharedPreferences("order_type", 0).getString("order", null));
        // A second pickup press must not subtract the charge again, and returning to delivery adds
        // it back exactly once.
        cart.findViewById(R.id.layoutPickup).performClick();
        assertEquals("538.00", text(cart, R.id.txtotal));
        cart.findViewById(R.id.layoutDeliver).performClick();
        assertEquals("568.00", text(cart, R.id.txtotal));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layDeliveryCharges).getVisibility());
    }

    @Test
    public void editingAQuantityAndDeletingALineRecomputeTheFeesAndTheirRows() {
        ActivityCart cart = cart(2, 1);
        ListView lines = editMode(cart);
        ((EditText) lines.getChildAt(1).findViewById(R.id.cart_quantity)).setText("3");
        // Three spring rolls at 120 give the row 360 and a subtotal of 360 + 360 = 720; fees 36 +
        // 10 + 36 + 30 make 832. The fees update later than the subtotal, hence the wait.
        assertEquals("360.00", text(lines.getChildAt(1), R.id.row_price));
        assertEquals("720.00", text(cart, R.id.tv_sub_total));
        waitFor("fees on 720", () -> text(cart, R.id.txtotal).equals("832.00"));
        assertEquals("36.00", text(cart, R.id.txtServiceValue));

        // Checkout is refused while the cart is still being edited.
        cart.findViewById(R.id.btnCheckout).performClick();
        assertEquals("please click the apply icon first", alertMessage());

        lines.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting the Paneer Tikka line leaves 360; fees 18 + 10 + 18 + 30 give 436.
        assertEquals("360.00", text(cart, R.id.tv_sub_total));
        waitFor("fees on 360", () -> text(cart, R.id.txtotal).equals("436.00"));
        waitFor("one line", () -> lines.getChildCount() == 1);
        assertEquals("Veg Spring Rolls", text(lines.getChildAt(0), R.id.row_item_name));

        EditText quantity = lines.getChildAt(0).findViewById(R.id.cart_quantity);
        quantity.setText("0");
        // A zero quantity hides the fee rows; setting 2 (240) brings them back with 12 + 10 + 12 +
        // 30, a total of 304.
        waitFor("no fees on 0", () -> cart.findViewById(R.id.layServiceFess).getVisibility() == View.GONE);
        quantity.setText("2");
        waitFor("fees on 240", () -> text(cart, R.id.txtotal).equals("304.00"));
        for (int fee : new int[] {R.id.layServiceFess, R.id.layPackgingFess, R.id.layVatTax}) {
            assertEquals(View.VISIBLE, cart.findViewById(fee).getVisibility());
        }
        // Done leaves edit mode, which shows the edit button again.
        cart.findViewById(R.id.btn_done).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.btn_edit_cart).getVisibility());
    }

    @Test
    public void deletingLinesLeavesTheCountOfWhatIsLeft() {
        ActivityCart cart = cart(2, 1);
        ListView lines = editMode(cart);
        lines.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // The item count badge is a static view on SubMenuActivity, so it can be read while the
        // cart screen is in front.
        assertEquals("1", SubMenuActivity.txtCount.getText().toString());
        waitFor("one line", () -> lines.getChildCount() == 1);
        lines.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("0", SubMenuActivity.txtCount.getText().toString());
    }

    /** Done refuses a zero or empty quantity in any line, not only in the line edited last. */
    @Test
    public void doneRefusesAZeroOrEmptyQuantityInAnyLine() {
        ActivityCart cart = cart(2, 1);
        ListView lines = editMode(cart);
        EditText first = lines.getChildAt(0).findViewById(R.id.cart_quantity);
        EditText second = lines.getChildAt(1).findViewById(R.id.cart_quantity);
        for (String bad : new String[] {"0", ""}) {
            first.setText(bad);
            // The second line holds a valid quantity and is edited last, so a refusal can only
            // come from the first line.
            second.setText("2");
            cart.findViewById(R.id.btn_done).performClick();
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Quantity can not be zero or empty", alertMessage());
            // After a refusal the edit button stays invisible, which means edit mode did not end.
            assertEquals(View.INVISIBLE, cart.findViewById(R.id.btn_edit_cart).getVisibility());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Resetting the shadow clears the latest dialog, so the next pass sees a fresh alert
            // and not the old one.
            ShadowAlertDialog.reset();
        }
        first.setText("1");
        cart.findViewById(R.id.btn_done).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.btn_edit_cart).getVisibility());
    }

    /** Spice Garden's Starters: Paneer Tikka (180) and Veg Spring Rolls (120) in these quantities, then the cart icon. */
    private static ActivityCart cart(int paneerTikka, int springRolls) {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Starters");
        // addItem receives one less than the wanted quantity; with cart(2, 1) this gives the 360
        // and 120 lines checked above.
        if (paneerTikka > 0) addItem(sub, "Paneer Tikka", paneerTikka - 1);
        if (springRolls > 0) addItem(sub, "Veg Spring Rolls", springRolls - 1);
        sub.findViewById(R.id.imgCart).performClick();
        ActivityCart cart = follow(sub, ActivityCart.class);
        // The total reads 0.00 until the fees come back, so every test starts only after that.
        waitFor("the server's fees", () -> !text(cart, R.id.txtotal).equals("0.00"));
        return cart;
    }

    /** Presses the cart's edit button; returns its lines once they show their delete icons. */
    private static ListView editMode(ActivityCart cart) {
        ListView lines = cart.findViewById(R.id.lv_cart);
        cart.findViewById(R.id.btn_edit_cart).performClick();
        // The delete icon becoming visible on the first row is the sign that edit mode has taken
        // effect.
        waitFor("edit mode", () -> lines.getChildAt(0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        return lines;
    }
}
