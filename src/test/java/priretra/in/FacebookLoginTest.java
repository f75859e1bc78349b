/*
 * Drives the social log-in from the launcher through SignInActivity to the Account screen, then
 * checks the session it leaves in shared preferences and the welcome text. The first test takes a
 * user with no phone through the address popup on MyAddressActivity: a validation toast, saving an
 * address, the code popup, a resend, a number change, and verification against codes read back
 * from the server's log. The second sets system properties before log-in so the social identity
 * matches an existing account, then checks that account's name, addresses and stored password.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.ChangePasswordActivity;
import priretra.in.activity.MainActivity;
import priretra.in.activity.MyAddressActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.appconstants.AppConstants;

/** Facebook log-in, then a Facebook user without a phone adds a first address and verifies its SMS code. */
public class FacebookLoginTest extends AppTestSupport {

    /**
     * Runs after every test, pass or fail, so identity properties set by one test never carry into
     * the next, which would then log in as a different user.
     */
    @After
    public void restore() {
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.email");
    }

    /** The code of the last SMS the server sent to the phone. */
    private String lastCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": your code is (\\d{4})").matcher(log.toString());
        String code = null;
        // Loops to the last match, so a resent or later code wins over earlier ones. For example,
        // a log holding code 1234 and then 5678 for the same number gives 5678. With no match the
        // result stays null.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** The launcher's "Sign in", then fb_login_button, with Home never shown; returns the Account screen the log-in opens. */
    private static ActivityNavigation facebookLogIn() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.btnSignIn).performClick();
        SignInActivity signIn = follow(main, SignInActivity.class);
        signIn.findViewById(R.id.fb_login_button).performClick();
        // The log-in's next screen starts after the click returns, so that start is awaited before
        // it is followed.
        awaitStart("the Facebook log-in", signIn);
        return follow(signIn, ActivityNavigation.class);
    }

    @Test
    public void newFacebookUserAddsAFirstAddressAndVerifiesItsPhone() {
        ActivityNavigation account = facebookLogIn();
        // With no identity properties set, log-in makes a new user, uid 2, whose greeting uses the
        // social profile's name.
        assertEquals("You are successfully Login", ShadowToast.getTextOfLatestToast());
        assertEquals("fb", prefs(account, "facebook_details").getString("status", null));
        assertEquals("2", prefs(account, "user_details").getString("uid", null));
        assertEquals("Welcome ! Facebook User", text(account, R.id.txtName));

        // Update pressed before the server's cities (and so any locality) have arrived.
        account.findViewById(R.id.layoutAddress).performClick();
        // Built from the intent the layoutAddress click started, but only created. Start and
        // resume come after the early Update press, so the form's spinners are still empty when it
        // is pressed.
        ActivityController<MyAddressActivity> screen = Robolectric.buildActivity(MyAddressActivity.class, started(account)).create();
        Dialog early = ShadowDialog.getLatestDialog();
        fill(early, R.id.etAddressTitle, "Home");
        fill(early, R.id.etFbStreet, "Elm Road");
        early.findViewById(R.id.btnFbOpdate).performClick();
        // The leading space is part of the app's toast text, so the comparison must keep it.
        assertEquals(" Please select locality", ShadowToast.getTextOfLatestToast());
        // Finishing the lifecycle lets the screen load cities and show a fresh form, which is
        // found next by its name field.
        MyAddressActivity addresses = screen.start().postCreate(null).resume().visible().get();
        Dialog form = dialogWith(R.id.etFbName);
        assertEquals("Facebook User", text(form, R.id.etFbName));
        Spinner city = (Spinner) form.findViewById(R.id.etFbCity);
        Spinner locality = (Spinner) form.findViewById(R.id.etFbLocality);
        // Three cities and at least one locality must be loaded before the other fields are
        // filled. Otherwise Update would stop at the locality check again.
        waitFor("the cities and their areas", () -> count(city) == 3 && count(locality) > 0);
        fill(form, R.id.etAddressTitle, "Home");
        fill(form, R.id.etFbStreetNo, "3");
        fill(form, R.id.etFbStreet, "Elm Road");
        fill(form, R.id.etFbZipCode, "560003");
        fill(form, R.id.etFbContactNo, "9111111111");

        // Blanking only the name, with every other field filled, isolates the empty-name check.
        fill(form, R.id.etFbName, "");
        form.findViewById(R.id.btnFbOpdate).performClick();
        assertEquals(" Full Name can not be empty", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.etFbName, "Facebook User");
        form.findViewById(R.id.btnFbOpdate).performClick();
        // A valid form saves the address and opens the code popup.
        Dialog codePopup = dialogWith(R.id.editText_verify_code);
        ListView list = (ListView) addresses.findViewById(R.id.myAddressList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("OTP Sent on this  9111111111", text(codePopup, R.id.txtValueOrderMsg));
        // The saved address becomes the payment address: its preference holds the id of the first
        // entry in the app's shared address list.
        assertEquals(AppConstants.addressArrayList.get(0).getId(), prefs(addresses, "payment_address").getString("id", null));
        // The code sent to the first number is kept, to show later that it does not verify once
        // the number changes.
        String first = lastCode("9111111111");

        codePopup.findViewById(R.id.txtResend).performClick();
        waitFor("the resent code", () -> "A new code has been sent to 9111111111".equals(ShadowToast.getTextOfLatestToast()));
        // Splitting on the marker gives one more piece than there are occurrences. Two sends (the
        // first and the resend) give length 3, hence the minus one.
        assertEquals(2, log.toString().split("SMS to 9111111111").length - 1);

        // Change opens a mobile-number popup. Updating the number sends a new code and reopens the
        // code popup, so the popup is looked up again.
        codePopup.findViewById(R.id.txtChange).performClick();
        Dialog mobile = dialogWith(R.id.etMob);
        fill(mobile, R.id.etMob, "9222222222");
        mobile.findViewById(R.id.btnMobileUpdate).performClick();
        waitFor("the code to the new number", () -> "We have sent a code to 9222222222".equals(ShadowToast.getTextOfLatestToast()));
        codePopup = dialogWith(R.id.editText_verify_code);
        // The first number's code is refused for the new number.
        fill(codePopup, R.id.editText_verify_code, first);
        codePopup.findViewById(R.id.btnVerify).performClick();
        waitFor("the old code refused", () -> ShadowToast.getTextOfLatestToast().startsWith("Sorry ! This OTP Number"));
        fill(codePopup, R.id.editText_verify_code, lastCode("9222222222"));
        codePopup.findViewById(R.id.btnVerify).performClick();
        // Verifying starts a new MyAddressActivity. The stored phone becomes the new number, and
        // the list still has one entry, so changing the number added no second address.
        awaitStart("the verification", addresses);
        assertEquals("Your mobile number 9222222222 has been verified", ShadowToast.getTextOfLatestToast());
        assertEquals("9222222222", prefs(addresses, "user_details").getString("userPhone", null));
        ListView again = (ListView) follow(addresses, MyAddressActivity.class).findViewById(R.id.myAddressList);
        assertEquals(1, again.getAdapter().getCount());
    }

    @Test
    public void facebookLogInWithAKnownEmailFindsThatUser() {
        // These properties set the identity the social log-in reports. This email maps to the
        // account with uid 1, so log-in finds that user rather than creating one.
        System.setProperty("facebook.id", "2000000002");
        System.setProperty("facebook.email", "asha@example.com");
        ActivityNavigation account = facebookLogIn();
        assertEquals("fb", prefs(account, "facebook_details").getString("status", null));
        assertEquals("1", prefs(account, "user_details").getString("uid", null));
        assertEquals("Welcome ! Asha Verma", text(account, R.id.txtName));

        ListView list = (ListView) myAddresses(account).findViewById(R.id.myAddressList);
        // The existing account keeps its single address.
        assertEquals(1, list.getAdapter().getCount());

        account.findViewById(R.id.rel_password).performClick();
        // ChangePasswordActivity prefills the old-password field with the account's stored
        // password.
        assertEquals("asha1234", text(follow(account, ChangePasswordActivity.class), R.id.etOldPass));
    }
}
