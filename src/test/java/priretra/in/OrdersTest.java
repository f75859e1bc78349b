/*
 * Drives the signed-in user's order screens end to end against the test server. The account
 * screen's orders link opens the list, a row opens its details, the details open the review form,
 * and the saved review then appears first on the restaurant's reviews. A second flow checks order
 * tracking: it first refuses an empty number, then shows the seeded order's status in a popup
 * whose OK closes the screen. A third stops the server before tracking, to check the failure
 * message and that the form stays usable. Each step acts on the screen the previous step started,
 * so the steps must run in this order.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.MyOrderActivity;
import priretra.in.activity.OrderDetailsActivity;
import priretra.in.activity.OrderTracking;
import priretra.in.activity.WriteWriviewActivity;

/** My orders, their details and a review; order tracking. */
public class OrdersTest extends OrderSteps {

    @Test
    public void ordersListDetailsAndAReviewThatTheRestaurantThenShows() {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.layoutOrders).performClick();
        MyOrderActivity orders = follow(account, MyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.listOrders);
        // The adapter is set only once the server's orders arrive, so the test waits for it before
        // counting; one row means the seeded ORD1001 is this user's only order.
        waitFor("my orders", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View order = row(list, 0);
        assertEquals("Spice Garden", text(order, R.id.txtOrderName));
        assertEquals("ORD1001", text(order, R.id.orderId));
        assertEquals("Delivery", text(order, R.id.txtTypeValue));
        assertEquals("766.00", text(order, R.id.txtDollerValue));

        order.findViewById(R.id.btnSeeMenu).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        // The details screen fills its fields asynchronously, and the order id line is taken as
        // the sign that loading is done.
        waitFor("the order's details", () -> text(details, R.id.txtOrder).equals("Your Order Id : ORD1001"));
        assertEquals("Spice Garden", text(details, R.id.txtHotelValue));
        assertEquals("Pending", text(details, R.id.txtStatusValue));
        ListView items = (ListView) details.findViewById(R.id.listOrdersDetails);
        // The details list carries header or footer views, so its adapter is a
        // HeaderViewListAdapter; counting the wrapped adapter gives just the 2 item rows.
        assertEquals(2, ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("Paneer Tikka", rowText(items, 0, R.id.txtMenuName));
        assertEquals("Veg Biryani (Full)", rowText(items, 1, R.id.txtMenuName));
        assertEquals("2", rowText(items, 1, R.id.txtCount));
        assertEquals("480.00", rowText(items, 1, R.id.txtValue));
        // The lines add up to the total: 660.00 subtotal + 30.00 delivery + 33.00 service + 10.00
        // packaging + 33.00 VAT = 766.00, the same value as in the orders list.
        assertEquals("Rs 660.00", text(details, R.id.txtSubTotal));
        assertEquals("Rs 30.00", text(details, R.id.txtDeliveryValue));
        assertEquals("Rs 33.00", text(details, R.id.txtServiceValue));
        assertEquals("Rs 10.00", text(details, R.id.txtPackagingValue));
        assertEquals("Rs 33.00", text(details, R.id.txtVatValue));
        assertEquals(View.GONE, details.findViewById(R.id.laySalesTax).getVisibility());
        assertEquals("Rs 766.00", text(details, R.id.txtTotValue));

        details.findViewById(R.id.btn_update).performClick();
        WriteWriviewActivity review = follow(details, WriteWriviewActivity.class);
        review.findViewById(R.id.btnWrite).performClick();
        // Submitting with no text is refused by a toast, and the review screen stays open.
        assertEquals("Please explain your experinece", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        ((RatingBar) review.findViewById(R.id.ratingOverall)).setRating(4);
        fill(review, R.id.etInstructions, "Hot and on time.");
        review.findViewById(R.id.btnWrite).performClick();
        // The screen finishes only after the server accepts the review.
        waitFor("the review", review::isFinishing);
        assertEquals("Thank you, your review has been saved", ShadowToast.getTextOfLatestToast());

        MainMenuActivity restaurant = openRestaurant("Spice Garden");
        ListView reviews = reviews(restaurant);
        // The new review is listed first, ahead of the two seeded ones, with the signed-in user's
        // name, the text and the 4 stars chosen above.
        assertEquals(3, reviews.getAdapter().getCount());
        assertEquals("Asha Verma", rowText(reviews, 0, R.id.txtName));
        assertEquals("Hot and on time.", rowText(reviews, 0, R.id.textView));
        assertEquals(4f, ((RatingBar) row(reviews, 0).findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void trackingShowsTheOrdersStatusAndRefusesAnEmptyNumber() {
        OrderTracking tracking = launch(OrderTracking.class, null);
        tracking.findViewById(R.id.btnTrackOrder).performClick();
        assertEquals("Please Enter Order Id", ShadowToast.getTextOfLatestToast());
        // The empty number is refused before anything else happens, so no dialog appears.
        assertEquals(null, ShadowDialog.getLatestDialog());

        fill(tracking, R.id.etOrderNo, "ORD1001");
        tracking.findViewById(R.id.btnTrackOrder).performClick();
        Dialog popup = dialogWith(R.id.txtValueOrderMsg);
        waitFor("the message", () -> text(popup, R.id.txtValueOrderMsg)
                .equals("Your order ORD1001 has been received and is waiting for Spice Garden to accept it"));
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(tracking.isFinishing());
    }

    @Test
    public void aFailedTrackingShowsTheFormAgain() {
        OrderTracking tracking = launch(OrderTracking.class, null);
        // Stopping the server first makes the tracking request fail, which the screen reports as a
        // slow connection.
        server.stop();
        fill(tracking, R.id.etOrderNo, "ORD1001");
        tracking.findViewById(R.id.btnTrackOrder).performClick();
        waitFor("the error", () -> "Your internet connection is too slow".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the form to try again", tracking.findViewById(R.id.btnTrackOrder).isShown());
    }
}
