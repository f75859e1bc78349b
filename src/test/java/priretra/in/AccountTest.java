package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.ChangePasswordActivity;
import priretra.in.activity.MyAddressActivity;
import priretra.in.activity.MyOrderActivity;
import priretra.in.activity.NewAddressActivity;
import priretra.in.activity.OrderTracking;
import priretra.in.activity.ProfileActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.URLConstants;
import priretra.in.fragment.FragmentHome;

/** J14 the account rows, J15 saved addresses (list, edit, delete), J16 a new address from the account. */
@Config(shadows = AccountTest.DeviceSpinner.class)
public class AccountTest extends AppTestSupport {

    /**
     * A spinner that tells its listener of a new selection after its next layout, as on a device
     * (Robolectric's own calls the listener at once, before the spinner shows the chosen row that
     * the app's listeners colour).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        @RealObject AbsSpinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(Selection.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Selection {
            @Direct
            void setSelection(int position);
        }
    }

    /** As when the app opens on "Sign in": no Home screen has been made (its views are static). */
    @Before
    public void noHomeScreenYet() {
        FragmentHome.etZipCode = null;
    }

    /** Signs the seeded user in through SignInActivity; returns the Account screen it opens. */
    private ActivityNavigation signIn() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etUName)).setText("asha@example.com");
        ((EditText) signIn.findViewById(R.id.etPassword)).setText("asha1234");
        signIn.findViewById(R.id.btnSignIn).performClick();
        waitFor("sign-in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        return follow(signIn, ActivityNavigation.class);
    }

    /** The seeded user as the server's log-in answers it now. */
    private static String serverUser() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URLConstants.URL_GLOBAL + "phpexpert_login.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("user_email=asha%40example.com&user_pass=asha1234".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int count(Spinner spinner) {
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void accountWelcomesTheUserAndItsSixRowsOpenTheirScreens() {
        ActivityNavigation account = signIn();
        assertEquals("Welcome ! Asha Verma", text(account, R.id.txtName));
        int[] rows = {R.id.rel_new_add, R.id.layoutAddress, R.id.layoutOrders, R.id.rel_password, R.id.rel_profile, R.id.rel_review};
        Class<?>[] screens = {NewAddressActivity.class, MyAddressActivity.class, MyOrderActivity.class,
                ChangePasswordActivity.class, ProfileActivity.class, OrderTracking.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(account).getComponent().getClassName());
        }
    }

    @Test
    public void savedAddressIsListedEditedWithTheServersCitiesAndDeleted() throws IOException {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.layoutAddress).performClick();
        MyAddressActivity addresses = follow(account, MyAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.myAddressList);
        assertEquals(1, list.getAdapter().getCount());
        View home = row(list, 0);
        assertEquals("Home", ((TextView) home.findViewById(R.id.txtAddressTitle)).getText().toString());
        assertEquals("12,Baker Street,Old Market,Rivertown,560001",
                ((TextView) home.findViewById(R.id.txtAddress)).getText().toString());

        home.findViewById(R.id.imgEdit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        Spinner city = (Spinner) popup.findViewById(R.id.etCity);
        Spinner locality = (Spinner) popup.findViewById(R.id.spinnLocality);
        waitFor("Rivertown's areas", () -> count(city) == 3 && count(locality) == 4);
        assertEquals("Rivertown", city.getSelectedItem());
        assertEquals("Old Market", locality.getSelectedItem());
        city.setSelection(1);
        waitFor("Hillcrest's areas", () -> count(locality) == 3);
        locality.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lake View", locality.getSelectedItem());
        ((EditText) popup.findViewById(R.id.etAddressTitle)).setText("Work");
        popup.findViewById(R.id.btnOpdate).performClick();
        waitFor("the update", () -> !popup.isShowing());
        assertEquals("Congratulations, Your  Address has been updated.", ShadowToast.getTextOfLatestToast());
        View work = row(list, 0);
        assertEquals("Work", ((TextView) work.findViewById(R.id.txtAddressTitle)).getText().toString());
        assertEquals("12,Baker Street,Lake View,Hillcrest,560001",
                ((TextView) work.findViewById(R.id.txtAddress)).getText().toString());
        assertTrue(serverUser().contains("\"address_title\":\"Work\""));

        work.findViewById(R.id.txtDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to delete the address?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        waitFor("the deletion", () -> "Your address has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverUser().contains("\"deliveryaddress\":[]"));
    }

    @Test
    public void addressAddedFromTheAccountJoinsTheList() throws IOException {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.rel_new_add).performClick();
        NewAddressActivity form = follow(account, NewAddressActivity.class);
        Spinner city = (Spinner) form.findViewById(R.id.etCity);
        Spinner area = (Spinner) form.findViewById(R.id.spinner);
        waitFor("the cities and Rivertown's areas", () -> count(city) == 3 && count(area) == 4);
        area.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.etAddressTitle)).setText("Office");
        ((EditText) form.findViewById(R.id.etStreetNo)).setText("7");
        ((EditText) form.findViewById(R.id.etStreet)).setText("Lake Road");
        ((EditText) form.findViewById(R.id.etZipCode)).setText("560002");
        ((EditText) form.findViewById(R.id.etContactNo)).setText("9123456780");
        form.findViewById(R.id.txtAddAddress).performClick();
        waitFor("the new address", form::isFinishing);
        assertTrue(serverUser().contains("\"address\":\"7,Lake Road,Green Park,Rivertown,560002\""));

        account.findViewById(R.id.layoutAddress).performClick();
        ListView list = (ListView) follow(account, MyAddressActivity.class).findViewById(R.id.myAddressList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Office", ((TextView) row(list, 1).findViewById(R.id.txtAddressTitle)).getText().toString());
        assertEquals("7,Lake Road,Green Park,Rivertown,560002",
                ((TextView) row(list, 1).findViewById(R.id.txtAddress)).getText().toString());
    }
}
