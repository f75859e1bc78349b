/*
 * Robolectric tests of the Account screen against the web server that AppTestSupport starts fresh
 * from its seed for each test. They press views with performClick and use waitFor to wait for the
 * app's Volley answers. After an edit or delete they check the UI, and also the server's saved
 * record, which serverUser fetches by posting the log-in directly. Each test begins by signing in
 * the seeded user, except the one that fakes a session without a name.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.ChangePasswordActivity;
import priretra.in.activity.MyAddressActivity;
import priretra.in.activity.MyOrderActivity;
import priretra.in.activity.NewAddressActivity;
import priretra.in.activity.OrderTracking;
import priretra.in.activity.ProfileActivity;
import priretra.in.core.SessionManager;
import priretra.in.core.URLConstants;
import priretra.in.fragment.FragmentHome;

/** The account rows, saved addresses (list, edit, delete) and a new address from the account. */
public class AccountTest extends AppTestSupport {

    /** As when the app opens on "Sign in": no Home screen has been made (its views are static). */
    @Before
    public void noHomeScreenYet() {
        FragmentHome.etZipCode = null;
    }

    /** The seeded user as the server's log-in answers it now. */
    private static String serverUser() throws IOException {
        // Bypasses the app entirely, so the answer reflects what the server stored and not what
        // the screen shows.
        HttpURLConnection c = (HttpURLConnection) new URL(URLConstants.URL_GLOBAL + "phpexpert_login.php").openConnection();
        // setDoOutput turns the request into a POST with the form body written below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The '@' of the e-mail is form-encoded as %40; these credentials match signIn().
            out.write("user_email=asha%40example.com&user_pass=asha1234".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void accountWelcomesTheUserAndItsSixRowsOpenTheirScreens() {
        ActivityNavigation account = signIn();
        assertEquals("Welcome ! Asha Verma", text(account, R.id.txtName));
        // rows[i] must open screens[i]; both arrays hold six entries in the same order.
        int[] rows = {R.id.rel_new_add, R.id.layoutAddress, R.id.layoutOrders, R.id.rel_password, R.id.rel_profile, R.id.rel_review};
        Class<?>[] screens = {NewAddressActivity.class, MyAddressActivity.class, MyOrderActivity.class,
                ChangePasswordActivity.class, ProfileActivity.class, OrderTracking.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // started() takes the next started Intent off the queue, so each click is checked
            // against its own screen in turn.
            assertEquals(screens[i].getName(), started(account).getComponent().getClassName());
        }
    }

    @Test
    public void accountOfASessionWithNoSavedNameWelcomesWithoutOne() {
        // The session is marked logged in but no name is saved. Setting title to the Account
        // string then lets navigation() open on Account.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        ActivityNavigation.title = RuntimeEnvironment.getApplication().getString(R.string.title_account);
        assertEquals("Welcome !", text(navigation(), R.id.txtName));
    }

    @Test
    public void savedAddressIsListedEditedWithTheServersCitiesAndDeleted() throws IOException {
        ActivityNavigation account = signIn();
        MyAddressActivity addresses = myAddresses(account);
        ListView list = (ListView) addresses.findViewById(R.id.myAddressList);
        // The seeded user has exactly one saved address.
        assertEquals(1, list.getAdapter().getCount());
        View home = row(list, 0);
        assertEquals("Home", text(home, R.id.txtAddressTitle));
        // The row joins street number, street, locality, city and zip code with commas.
        assertEquals("12,Baker Street,Old Market,Rivertown,560001", text(home, R.id.txtAddress));

        home.findViewById(R.id.imgEdit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        Spinner city = (Spinner) popup.findViewById(R.id.etCity);
        Spinner locality = (Spinner) popup.findViewById(R.id.spinnLocality);
        // Both spinners fill from server answers: three cities and Rivertown's four localities.
        // The saved address is preselected only after that.
        waitFor("Rivertown's areas", () -> count(city) == 3 && count(locality) == 4);
        assertEquals("Rivertown", city.getSelectedItem());
        assertEquals("Old Market", locality.getSelectedItem());
        // Choosing Hillcrest (position 1) reloads the localities. Hillcrest has three, and its
        // second is Lake View.
        pick(city, 1);
        waitFor("Hillcrest's areas", () -> count(locality) == 3);
        pick(locality, 1);
        assertEquals("Lake View", locality.getSelectedItem());
        fill(popup, R.id.etAddressTitle, "Work");
        popup.findViewById(R.id.btnOpdate).performClick();
        // The popup closes only after the server has answered the update.
        waitFor("the update", () -> !popup.isShowing());
        assertEquals("Congratulations, Your  Address has been updated.", ShadowToast.getTextOfLatestToast());
        View work = row(list, 0);
        assertEquals("Work", text(work, R.id.txtAddressTitle));
        // The same row now reads Lake View and Hillcrest in place of Old Market and Rivertown, and
        // the street, number and zip code are unchanged.
        assertEquals("12,Baker Street,Lake View,Hillcrest,560001", text(work, R.id.txtAddress));
        assertTrue(serverUser().contains("\"address_title\":\"Work\""));

        work.findViewById(R.id.txtDelete).performClick();
        assertEquals("Are you sure want to delete the address?", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the row removal run. The list is already empty before the
        // deletion toast, which is awaited afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        waitFor("the deletion", () -> "Your address has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The server's saved list is empty too, not just the screen's.
        assertTrue(serverUser().contains("\"deliveryaddress\":[]"));
    }

    @Test
    public void updatePressedBeforeTheServersCitiesArriveAsksForTheCity() {
        ListView list = (ListView) myAddresses(signIn()).findViewById(R.id.myAddressList);
        row(list, 0).findViewById(R.id.imgEdit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Pressed at once, before the city spinner has any entries. The form refuses with the
        // toast (its leading space is part of the text), and the popup stays open.
        popup.findViewById(R.id.btnOpdate).performClick();
        assertEquals(" City can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
    }

    @Test
    public void addressAddedFromTheAccountJoinsTheList() throws IOException {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.rel_new_add).performClick();
        NewAddressActivity form = follow(account, NewAddressActivity.class);
        Spinner city = (Spinner) form.findViewById(R.id.etCity);
        Spinner area = (Spinner) form.findViewById(R.id.spinner);
        // Rivertown is preselected as the first city, so the area spinner holds its four areas.
        waitFor("the cities and Rivertown's areas", () -> count(city) == 3 && count(area) == 4);
        // Position 2 of Rivertown's areas is Green Park, as the saved address below shows.
        pick(area, 2);
        fill(form, R.id.etAddressTitle, "Office");
        fill(form, R.id.etStreetNo, "7");
        fill(form, R.id.etStreet, "Lake Road");
        fill(form, R.id.etZipCode, "560002");
        fill(form, R.id.etContactNo, "9123456780");
        form.findViewById(R.id.txtAddAddress).performClick();
        // The form finishes only after the server accepts the new address.
        waitFor("the new address", form::isFinishing);
        // The server stores "7,Lake Road,Green Park,Rivertown,560002": street number, street,
        // area, city and zip code, joined by commas.
        assertTrue(serverUser().contains("\"address\":\"7,Lake Road,Green Park,Rivertown,560002\""));

        ListView list = (ListView) myAddresses(account).findViewById(R.id.myAddressList);
        // The seeded Home address stays at position 0, so the new one is row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Office", rowText(list, 1, R.id.txtAddressTitle));
        assertEquals("7,Lake Road,Green Park,Rivertown,560002", rowText(list, 1, R.id.txtAddress));
    }
}
