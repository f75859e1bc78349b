/*
 * Places orders from a fixed cart through PaymentActivity and checks the totals, the cash and
 * online paths, the thanks screens and their status polling. Each test reaches PaymentActivity
 * through payment(), which starts from a restaurant, picks the first saved address at checkout and
 * waits for the server's fees. Cash goes straight to ThanksActivityDelivry, while online goes
 * through PayuMoneyActivity, whose outcome follows the static PayUPaid flag. myOrders() reads the
 * order numbers back from the server, and trackings() counts status requests in the server log to
 * show when polling starts and stops.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.payu.PayUPaid;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityCheckOut;
import priretra.in.activity.MyOrderActivity;
import priretra.in.activity.PaymentActivity;
import priretra.in.activity.PayuMoneyActivity;
import priretra.in.activity.ThanksActivityDelivry;
import priretra.in.activity.ThanksActivityOnline;

/**
 * Paying for the cart (2 x Paneer Tikka at 180, 1 x Veg Biryani (Full) at 240) delivered to
 * Asha's Old Market address, cash or online, and the rules of the total and of online payment.
 */
public class PaymentTest extends OrderSteps {

    @After
    public void unpaid() {
        // PayUPaid is static, so without this reset a paid outcome set by one test would make
        // later online payments succeed.
        PayUPaid.set(false);
    }

    /** How many tracking requests the server has logged so far. */
    private int trackings() {
        // Splitting on the request marker gives one more piece than there are matches. The -1
        // limit keeps trailing empty pieces, so a log that ends with the marker still counts it.
        // Example: "x POST phpexpert_order_tracking.php y POST phpexpert_order_tracking.php"
        // splits into 3 pieces, giving 2.
        return log.toString().split("POST phpexpert_order_tracking.php", -1).length - 1;
    }

    /** Checkout with the first address picked, then PaymentActivity with the restaurant's fees in. */
    private static PaymentActivity payment(String[] restaurant) {
        startFrom(restaurant);
        ActivityCheckOut checkout = checkout();
        pickAndPlaceOrder(checkout, 0);
        PaymentActivity payment = follow(checkout, PaymentActivity.class);
        // The fees field reads 0.00 until the server's fees arrive, so any other value means the
        // total is complete.
        waitFor("the server's fees", () -> !text(payment, R.id.txtFees).equals("0.00"));
        return payment;
    }

    /** The order numbers MyOrderActivity lists for the signed-in user. */
    private static String myOrders() {
        MyOrderActivity orders = launch(MyOrderActivity.class, null);
        ListView list = (ListView) orders.findViewById(R.id.listOrders);
        // Rows exist only once the server answers; the numbers are read from the visible child
        // rows in list order and joined by single spaces.
        waitFor("my orders", () -> list.getChildCount() > 0);
        String numbers = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers += text(list.getChildAt(i), R.id.orderId) + " ";
        }
        return numbers.trim();
    }

    /** The thanks screen (delivery or online) for the new order ORD1002 of Rs. 700.00 at Spice Garden. */
    private static void assertThanksFor700(Activity shown) {
        assertEquals("ORD1002", text(shown, R.id.tv_order_number));
        assertEquals("Spice Garden", text(shown, R.id.tv_rest_name));
        assertEquals("Rs. 700.00", text(shown, R.id.order_price));
    }

    @Test
    public void cashPlacesTheOrderThanksShowsAndTracksItAndMyOrdersListsIt() {
        PaymentActivity payment = payment(SPICE_GARDEN);
        assertEquals("2 x Paneer Tikka    360.00\n1 x Veg Biryani (Full)    240.00", text(payment, R.id.txtItems));
        assertEquals("12,Baker Street,Old Market,Rivertown,560001", text(payment, R.id.txtAddress));
        assertEquals("Delivery", text(payment, R.id.txtOrderType));
        // The cart gives 2 x 180 + 240 = 600 subtotal; adding 70 in fees and 30 for delivery gives
        // 700.00.
        assertEquals("700.00", text(payment, R.id.txtTotal));

        payment.findViewById(R.id.btnPlaceOrder).performClick();
        awaitStart("order placed", payment);
        // The started intent is inspected before follow() takes it up; its extras carry the new
        // order's number, price and restaurant, and the user's id, mobile and email.
        Intent thanks = shadowOf(payment).peekNextStartedActivity();
        assertEquals("ORD1002", thanks.getStringExtra(ThanksActivityDelivry.ORDER_NR_EXTRA));
        assertEquals("700.00", thanks.getStringExtra(ThanksActivityDelivry.ORDER_PRICE_EXTRA));
        assertEquals("Spice Garden", thanks.getStringExtra(ThanksActivityDelivry.RESTAURANT_NAME_EXTRA));
        assertEquals("1", thanks.getStringExtra(ThanksActivityDelivry.USER_ID_EXTRA));
        assertEquals("9876543210", thanks.getStringExtra(ThanksActivityDelivry.USER_MOBILE_EXTRA));
        assertEquals("asha@example.com", thanks.getStringExtra(ThanksActivityDelivry.USER_EMAIL_EXTRA));
        // The delivery date and time passed in the extras must match what the thanks screen then
        // shows.
        String when = thanks.getStringExtra(ThanksActivityDelivry.DELIVERY_DATE_EXTRA) + " "
                + thanks.getStringExtra(ThanksActivityDelivry.DELIVERY_TIME_EXTRA);

        ThanksActivityDelivry shown = follow(payment, ThanksActivityDelivry.class);
        assertThanksFor700(shown);
        assertEquals(when, text(shown, R.id.tv_time));
        // Runs 2 s of delayed main-thread work before waiting for the status that the screen
        // fetches from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String pending = "Your order ORD1002 has been received and is waiting for Spice Garden to accept it";
        waitFor("the tracked status", () -> text(shown, R.id.status).equals(pending));
        shown.findViewById(R.id.btn_go_to_home1).performClick();

        // The new order is listed ahead of the seeded ORD1001.
        assertEquals("ORD1002 ORD1001", myOrders());
    }

    @Test
    public void anUnpaidOnlinePaymentPlacesNoOrderAndSaysSo() {
        PaymentActivity payment = payment(SPICE_GARDEN);
        payment.findViewById(R.id.radioOnline).performClick();
        payment.findViewById(R.id.btnPlaceOrder).performClick();
        PayuMoneyActivity payu = follow(payment, PayuMoneyActivity.class);

        assertEquals("Rs. 700.00", text(payu, R.id.txtAmount));
        // With PayUPaid false, the screen shows the amount and the failure message, starts no
        // further screen, and the server still holds only ORD1001.
        assertEquals("Payment of Rs. 700.00 was not completed", text(payu, R.id.txtPayuMessage));
        assertEquals("Payment failed, your order has not been placed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payu).peekNextStartedActivity());
        assertEquals("ORD1001", myOrders());
    }

    @Test
    public void aPaidOnlinePaymentPlacesTheOrderAndThanksOnlineShowsIt() {
        PaymentActivity payment = payment(SPICE_GARDEN);
        PayUPaid.set(true);
        payment.findViewById(R.id.radioOnline).performClick();
        payment.findViewById(R.id.btnPlaceOrder).performClick();
        PayuMoneyActivity payu = follow(payment, PayuMoneyActivity.class);
        awaitStart("order placed", payu);

        ThanksActivityOnline shown = follow(payu, ThanksActivityOnline.class);
        // The number of the order placed by the online path is kept in PayuMoneyActivity's static
        // field.
        assertEquals("ORD1002", PayuMoneyActivity.order_no);
        assertThanksFor700(shown);
        assertEquals("asha@example.com", text(shown, R.id.user_email_id));
        shown.findViewById(R.id.btn_go_to_home1).performClick();

        assertEquals("ORD1002 ORD1001", myOrders());
    }

    /**
     * Each thanks screen asks the server for the status every 5 s on the app's one request queue, so
     * the live threads do not grow per poll; once destroyed (e.g. on rotation) it asks no more.
     */
    @Test
    public void theThanksScreensPollTheStatusOnOneQueueUntilDestroyed() throws InterruptedException {
        // Both screens are expected to track ORD1001; the online one is built with no intent
        // extras, so the static number is set before either starts.
        PayuMoneyActivity.order_no = "ORD1001";
        Intent delivery = new Intent().putExtra(ThanksActivityDelivry.ORDER_NR_EXTRA, "ORD1001");
        pollsUntilDestroyed(Robolectric.buildActivity(ThanksActivityDelivry.class, delivery).setup());
        pollsUntilDestroyed(Robolectric.buildActivity(ThanksActivityOnline.class, null).setup());
    }

    private void pollsUntilDestroyed(ActivityController<? extends Activity> thanks) throws InterruptedException {
        String pending = "Your order ORD1001 has been received and is waiting for Spice Garden to accept it";
        nextPoll();
        waitFor("the tracked status", () -> text(thanks.get(), R.id.status).equals(pending));
        // Threads are counted after the first poll, so the baseline already includes any worker
        // threads the queue has started; three more polls may add at most 2.
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) nextPoll();
        assertTrue("threads after 3 polls: " + Thread.activeCount() + ", before: " + threads, Thread.activeCount() < threads + 3);

        // After destroy, 10 s of looper time covers two poll periods, and the 1 s sleep lets any
        // request already sent reach the log; the count must then be unchanged.
        thanks.destroy();
        int polled = trackings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(1000);
        assertEquals("tracking requests after destroy", polled, trackings());
    }

    /** Lets 5 s pass on the main looper and waits for the tracking request that the poll sends. */
    private void nextPoll() {
        int polled = trackings();
        // One 5 s poll period on the main looper triggers the next scheduled status request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("a status poll", () -> trackings() > polled);
    }

    /** Total = subtotal 600 + fees (5% service 30, packing 10, 5% VAT 30) + delivery charge 30, not for Pickup. */
    @Test
    public void theTotalIsSubtotalPlusFeesPlusTheDeliveryChargeOnlyForDelivery() {
        // Delivery: 600 subtotal + 70 in fees (30 service is 5% of 600, 10 packing, 30 VAT) + 30
        // delivery charge = 700.
        PaymentActivity delivery = payment(SPICE_GARDEN);
        assertEquals("600.00", text(delivery, R.id.txtSubTotal));
        assertEquals("70.00", text(delivery, R.id.txtFees));
        assertEquals("30.00", text(delivery, R.id.txtDeliveryValue));
        assertEquals("700.00", text(delivery, R.id.txtTotal));

        // Storing Pickup as the order type and launching a fresh payment screen drops the delivery
        // charge: 600 + 70 = 670.
        delivery.getSharedPreferences("order_type", 0).edit().putString("order", "Pickup").commit();
        PaymentActivity pickup = launch(PaymentActivity.class, null);
        waitFor("the server's fees", () -> !text(pickup, R.id.txtFees).equals("0.00"));
        assertEquals("Pickup", text(pickup, R.id.txtOrderType));
        assertEquals("0.00", text(pickup, R.id.txtDeliveryValue));
        assertEquals("670.00", text(pickup, R.id.txtTotal));
    }

    @Test
    public void onlinePaymentIsOfferedOnlyWhenTheRestaurantTakesIt() {
        // Spice Garden takes online payment and Pizza Corner does not, so only the first shows the
        // online option.
        assertEquals(View.VISIBLE, payment(SPICE_GARDEN).findViewById(R.id.radioOnline).getVisibility());
        PaymentActivity pizza = payment(PIZZA_CORNER);
        assertEquals(View.GONE, pizza.findViewById(R.id.radioOnline).getVisibility());
    }
}
