/*
 * Robolectric tests of the item screen (ActivityAddToCart) and the cart reached from a category.
 * OrderSteps helpers open a restaurant, category and item, and press plus and add. Assertions read
 * the item's price and total, the category's cart count, and the cart's lines. AppTestSupport
 * empties AppConstants.cartArrayList before each test, so every count starts at 0.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityAddToCart;
import priretra.in.activity.ActivityCart;
import priretra.in.activity.SubMenuActivity;
import priretra.in.model.SubMenuModel;

/** Quantity and total, the server's sizes, merging a repeated item, the rising count. */
public class AddToCartTest extends OrderSteps {

    @Test
    public void quantitySizesAndRepeatsFillTheCart() {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Main Course");
        ActivityAddToCart biryani = openItem(sub, "Veg Biryani");
        chooseSize(biryani, "Full");
        ListView sizes = biryani.findViewById(R.id.size);
        // Veg Biryani lists two sizes; Half reads 140.
        assertEquals(2, sizes.getAdapter().getCount());
        assertEquals("Half", rowText(sizes, 0, R.id.radioButtonHalf));
        assertEquals("140", rowText(sizes, 0, R.id.half));
        // Choosing Full sets the basic price to 240.
        assertEquals("240", text(biryani, R.id.besicPrice));
        plus(biryani, 1);
        // One press of plus makes the quantity 2, so the total is 2 × 240 = 480.0.
        assertEquals("480.0", text(biryani, R.id.total_price));
        add(sub, biryani);
        // The count is the sum of quantities in the cart, here 2.
        assertEquals("2", text(sub, R.id.txtCount));

        ActivityAddToCart dal = openItem(sub, "Dal Makhani");
        plus(dal, 2);
        // Two presses make the quantity 3, so the total is 3 × 160 = 480.0.
        assertEquals("480.0", text(dal, R.id.total_price));
        add(sub, dal);
        // The count is 2 + 3 = 5.
        assertEquals("5", text(sub, R.id.txtCount));
        dal = openItem(sub, "Dal Makhani");
        plus(dal, 1);
        add(sub, dal);
        // Re-adding Dal Makhani with quantity 2 raises the count to 7 but merges into the existing
        // line.
        assertEquals("7", text(sub, R.id.txtCount));

        sub.findViewById(R.id.imgCart).performClick();
        ActivityCart cart = follow(sub, ActivityCart.class);
        ListView lines = cart.findViewById(R.id.lv_cart);
        // Two lines, not three, because the repeated Dal Makhani merged.
        assertEquals(2, lines.getAdapter().getCount());
        // A sized item's name carries its size in parentheses, and cart prices show two decimals.
        assertEquals("Veg Biryani (Full)", rowText(lines, 0, R.id.row_item_name));
        assertEquals("480.00", rowText(lines, 0, R.id.row_price));
        assertEquals("Dal Makhani", rowText(lines, 1, R.id.row_item_name));
        assertEquals("5", rowText(lines, 1, R.id.cart_quantity));
        // The merged line holds 3 + 2 = 5 of Dal Makhani, so 5 × 160 = 800.00.
        assertEquals("800.00", rowText(lines, 1, R.id.row_price));
    }

    /** Also after a size was merged into its line, or chosen on an item left unadded: the next item starts with no size chosen. */
    @Test
    public void addWithoutSizeIsRefused() {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Main Course");
        ActivityAddToCart biryani = addWithoutSize(sub);
        chooseSize(biryani, "Half");
        add(sub, biryani);
        biryani = openItem(sub, "Veg Biryani");
        chooseSize(biryani, "Half");
        add(sub, biryani);
        // The two Half additions merged into one line of quantity 2.
        assertEquals("2", text(sub, R.id.txtCount));
        // The Half chosen on the previous opening does not carry over, so Add is refused again.
        biryani = addWithoutSize(sub);
        assertEquals("2", text(sub, R.id.txtCount));

        chooseSize(biryani, "Full");
        // Full is chosen and the screen is left without adding; the next opening must still start
        // with no size.
        biryani.findViewById(R.id.iv_back).performClick();
        addWithoutSize(sub);
        assertEquals("2", text(sub, R.id.txtCount));
    }

    /** A sized item whose sizes do not come (the server has none for it, or the phone is offline) is refused too, and the screen is not left blocked. */
    @Test
    public void sizedItemWithoutItsSizesIsRefused() {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Main Course");
        SubMenuModel dal = new SubMenuModel();
        dal.setId("103");
        dal.setMenuName("Dal Makhani");
        dal.setDesc("");
        dal.setPrice("160");
        // A sized item with id 103, for which the server returns no sizes, launched directly with
        // the "bean" extra.
        dal.setSizeStatus("Yes");
        ActivityAddToCart noSizes = launch(ActivityAddToCart.class, new Intent().putExtra("bean", dal));
        // The please-wait closing means the size request has been answered.
        waitFor("the size answer", () -> !progressShowing());
        refused(noSizes);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline, so Veg Biryani's sizes never load.
        shadowOf(network).setActiveNetworkInfo(null);
        refused(openItem(sub, "Veg Biryani"));
        // No attempt in this test reached the cart.
        assertEquals("0", text(sub, R.id.txtCount));
    }

    /** Where the decimal mark is a comma, the quantity still sets the total and the cart adds up. */
    @Test
    public void totalsWorkWithADecimalComma() {
        Locale before = Locale.getDefault();
        // A German default locale writes decimals with a comma; the finally block restores the
        // earlier locale so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Starters");
            ActivityAddToCart tikka = openItem(sub, "Paneer Tikka");
            plus(tikka, 1);
            // Quantity 2 gives 360.0, so Paneer Tikka costs 180 each.
            assertEquals("360.0", text(tikka, R.id.total_price));
            add(sub, tikka);
            sub.findViewById(R.id.imgCart).performClick();
            ActivityCart cart = follow(sub, ActivityCart.class);
            // txtotal starts at "0.00" and changes only once the server's fees arrive.
            waitFor("the server's fees", () -> !text(cart, R.id.txtotal).equals("0.00"));
            assertEquals("360.00", text(cart, R.id.tv_sub_total));
            // The server's fees add 76.00 to the 360.00 sub-total.
            assertEquals("436.00", text(cart, R.id.txtotal));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Opens Veg Biryani and presses Add with no size chosen once its sizes are listed. */
    private static ActivityAddToCart addWithoutSize(SubMenuActivity sub) {
        ActivityAddToCart biryani = openItem(sub, "Veg Biryani");
        ListView sizes = biryani.findViewById(R.id.size);
        // A non-null adapter means the sizes are listed, so the refusal is not caused by sizes
        // still loading.
        waitFor("sizes", () -> sizes.getAdapter() != null);
        refused(biryani);
        return biryani;
    }

    /** Presses Add with no size chosen: refused, the screen stays. */
    private static void refused(ActivityAddToCart item) {
        // Counting toasts proves that a new toast appeared, not an earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        item.findViewById(R.id.tv_add_to_cart).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please select the size", ShadowToast.getTextOfLatestToast());
        // Not finishing means the item screen stays open after the refusal.
        assertFalse(item.isFinishing());
    }
}
