package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityAddToCart;
import priretra.in.activity.ActivityCart;
import priretra.in.activity.SubMenuActivity;

/** J8: quantity and total, the server's sizes, merging a repeated item, the rising count. */
public class AddToCartTest extends OrderSteps {

    @Test
    public void quantitySizesAndRepeatsFillTheCart() {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Main Course");
        ActivityAddToCart biryani = openItem(sub, "Veg Biryani");
        chooseSize(biryani, "Full");
        ListView sizes = biryani.findViewById(R.id.size);
        assertEquals(2, sizes.getAdapter().getCount());
        assertEquals("Half", rowText(sizes, 0, R.id.radioButtonHalf));
        assertEquals("140", rowText(sizes, 0, R.id.half));
        assertEquals("240", text(biryani, R.id.besicPrice));
        plus(biryani, 1);
        assertEquals("480.0", text(biryani, R.id.total_price));
        add(sub, biryani);
        assertEquals("2", text(sub, R.id.txtCount));

        ActivityAddToCart dal = openItem(sub, "Dal Makhani");
        plus(dal, 2);
        assertEquals("480.0", text(dal, R.id.total_price));
        add(sub, dal);
        assertEquals("5", text(sub, R.id.txtCount));
        dal = openItem(sub, "Dal Makhani");
        plus(dal, 1);
        add(sub, dal);
        assertEquals("7", text(sub, R.id.txtCount));

        sub.findViewById(R.id.imgCart).performClick();
        ActivityCart cart = follow(sub, ActivityCart.class);
        ListView lines = cart.findViewById(R.id.lv_cart);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Veg Biryani (Full)", rowText(lines, 0, R.id.row_item_name));
        assertEquals("480.00", rowText(lines, 0, R.id.row_price));
        assertEquals("Dal Makhani", rowText(lines, 1, R.id.row_item_name));
        assertEquals("5", rowText(lines, 1, R.id.cart_quantity));
        assertEquals("800.00", rowText(lines, 1, R.id.row_price));
    }

    /** Also after a size was merged into its line: the next item starts with no size chosen. */
    @Test
    public void addWithoutSizeIsRefused() {
        SubMenuActivity sub = openCategory(openRestaurant("Spice Garden"), "Main Course");
        ActivityAddToCart biryani = addWithoutSize(sub);
        chooseSize(biryani, "Half");
        add(sub, biryani);
        biryani = openItem(sub, "Veg Biryani");
        chooseSize(biryani, "Half");
        add(sub, biryani);
        assertEquals("2", text(sub, R.id.txtCount));
        addWithoutSize(sub);
        assertEquals("2", text(sub, R.id.txtCount));
    }

    /** Opens Veg Biryani and presses Add with no size chosen: refused, the screen stays. */
    private static ActivityAddToCart addWithoutSize(SubMenuActivity sub) {
        ActivityAddToCart biryani = openItem(sub, "Veg Biryani");
        ListView sizes = biryani.findViewById(R.id.size);
        waitFor("sizes", () -> sizes.getAdapter() != null);
        int toasts = ShadowToast.shownToastCount();
        biryani.findViewById(R.id.tv_add_to_cart).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please select the size", ShadowToast.getTextOfLatestToast());
        assertFalse(biryani.isFinishing());
        return biryani;
    }
}
