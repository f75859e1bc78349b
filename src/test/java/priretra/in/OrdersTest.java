package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MainMenuActivity;
import priretra.in.activity.MyOrderActivity;
import priretra.in.activity.OrderDetailsActivity;
import priretra.in.activity.OrderTracking;
import priretra.in.activity.SearchActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.activity.WriteWriviewActivity;
import priretra.in.fragment.FragmentHome;

/** J21 my orders, their details and a review; J22 order tracking. */
public class OrdersTest extends AppTestSupport {

    /** Signs the seeded user in through SignInActivity; returns the Account screen it opens. */
    private ActivityNavigation signIn() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etUName)).setText("asha@example.com");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("asha1234");
        signIn.findViewById(R.id.btnSignIn).performClick();
        waitFor("sign-in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        return follow(signIn, ActivityNavigation.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Home: Rivertown, Old Market, search, then Spice Garden, as a user picks them. */
    private static MainMenuActivity openSpiceGarden() {
        ActivityNavigation home = Robolectric.buildActivity(ActivityNavigation.class).setup().get();
        home.findViewById(R.id.nav_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.etLoc).performClick();
        waitFor("the cities", () -> FragmentHome.dialogLoc != null && FragmentHome.dialogLoc.isShowing());
        row((ListView) FragmentHome.dialogLoc.findViewById(R.id.listLoc), 0).findViewById(R.id.radioLoc).performClick();
        home.findViewById(R.id.etZipCode).performClick();
        waitFor("the localities", () -> FragmentHome.dialogZip != null && FragmentHome.dialogZip.isShowing());
        row((ListView) FragmentHome.dialogZip.findViewById(R.id.listZip), 0).findViewById(R.id.radioLoc).performClick();
        home.findViewById(R.id.btnSearch).performClick();
        waitFor("the search", () -> shadowOf(home).peekNextStartedActivity() != null);
        SearchActivity search = follow(home, SearchActivity.class);
        ListView results = (ListView) search.findViewById(R.id.searcList);
        assertEquals("Spice Garden", ((priretra.in.model.SearchHotelModel) results.getAdapter().getItem(0)).getHotelName());
        results.performItemClick(null, 0, 0);
        return follow(search, MainMenuActivity.class);
    }

    @Test
    public void ordersListDetailsAndAReviewThatTheRestaurantThenShows() {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.layoutOrders).performClick();
        MyOrderActivity orders = follow(account, MyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.listOrders);
        waitFor("my orders", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View order = row(list, 0);
        assertEquals("Spice Garden", text(order, R.id.txtOrderName));
        assertEquals("ORD1001", text(order, R.id.orderId));
        assertEquals("Delivery", text(order, R.id.txtTypeValue));
        assertEquals("766.00", text(order, R.id.txtDollerValue));

        order.findViewById(R.id.btnSeeMenu).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        waitFor("the order's details", () -> text(details, R.id.txtOrder).equals("Your Order Id : ORD1001"));
        assertEquals("Spice Garden", text(details, R.id.txtHotelValue));
        assertEquals("Pending", text(details, R.id.txtStatusValue));
        ListView items = (ListView) details.findViewById(R.id.listOrdersDetails);
        assertEquals(2, ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("Paneer Tikka", text(row(items, 0), R.id.txtMenuName));
        assertEquals("Veg Biryani (Full)", text(row(items, 1), R.id.txtMenuName));
        assertEquals("2", text(row(items, 1), R.id.txtCount));
        assertEquals("480.00", text(row(items, 1), R.id.txtValue));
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
        assertEquals("Please explain your experinece", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        ((RatingBar) review.findViewById(R.id.ratingOverall)).setRating(4);
        ((EditText) review.findViewById(R.id.etInstructions)).setText("Hot and on time.");
        review.findViewById(R.id.btnWrite).performClick();
        waitFor("the review", review::isFinishing);
        assertEquals("Thank you, your review has been saved", ShadowToast.getTextOfLatestToast());

        MainMenuActivity restaurant = openSpiceGarden();
        ((ViewPager) restaurant.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView reviews = (ListView) restaurant.findViewById(R.id.listReviews);
        waitFor("the reviews", () -> reviews.getAdapter() != null);
        assertEquals(3, reviews.getAdapter().getCount());
        assertEquals("Asha Verma", text(row(reviews, 0), R.id.txtName));
        assertEquals("Hot and on time.", text(row(reviews, 0), R.id.textView));
        assertEquals(4f, ((RatingBar) row(reviews, 0).findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void trackingShowsTheOrdersStatusAndRefusesAnEmptyNumber() {
        OrderTracking tracking = Robolectric.buildActivity(OrderTracking.class).setup().get();
        tracking.findViewById(R.id.btnTrackOrder).performClick();
        assertEquals("Please Enter Order Id", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((EditText) tracking.findViewById(R.id.etOrderNo)).setText("ORD1001");
        tracking.findViewById(R.id.btnTrackOrder).performClick();
        waitFor("the status", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtValueOrderMsg) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        waitFor("the message", () -> ((TextView) popup.findViewById(R.id.txtValueOrderMsg)).getText().toString()
                .equals("Your order ORD1001 has been received and is waiting for Spice Garden to accept it"));
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(tracking.isFinishing());
    }
}
