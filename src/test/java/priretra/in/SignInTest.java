/*
 * Exercises the account flows against the test server: sign-in and the state it saves, password
 * reset, password change and the profile screen. Empty or malformed fields are refused on the
 * screen with a red snackbar, while the server's refusals arrive as toasts or dialogs. The reset
 * and change tests end by signing in again, so they also show which password the server now
 * accepts.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.ChangePasswordActivity;
import priretra.in.activity.Forgot_password_Activity;
import priretra.in.activity.ProfileActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentAccount;

/** Sign in, forgot password, change password and profile. */
public class SignInTest extends AppTestSupport {

    @Test
    public void signInChecksBothFieldsAndTakesOnlyTheRightPassword() {
        // Each form leaves one field empty and gets that field's own message.
        assertEquals("Please Enter  Email Id or Phone Number", redSnackbar(signInForm("", "asha1234")));
        assertEquals("Please Enter Your Password", redSnackbar(signInForm("asha@example.com", "")));

        SignInActivity wrong = signInForm("asha@example.com", "asha9999");
        waitFor("the refusal", () -> "Email id or Password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts no screen.
        assertNull(shadowOf(wrong).getNextStartedActivity());

        ActivityNavigation account = signIn();
        assertEquals("You are successfully Login", ShadowToast.getTextOfLatestToast());
        // A successful sign-in saves user id 1 in user_details and status normal in
        // facebook_details, and loads the one saved address into the static AppConstants list.
        assertEquals("1", prefs(account, "user_details").getString("uid", null));
        assertEquals("normal", prefs(account, "facebook_details").getString("status", null));
        assertEquals(1, AppConstants.addressArrayList.size());
        // The navigation screen opens on the account fragment with the user's welcome line.
        assertEquals(FragmentAccount.class, account.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        assertEquals("Account", account.getSupportActionBar().getTitle());
        assertEquals("Welcome ! Asha Verma", text(account, R.id.txtName));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        SignInActivity signIn = launch(SignInActivity.class, null);
        signIn.findViewById(R.id.txtForgotPass).performClick();
        Forgot_password_Activity forgot = follow(signIn, Forgot_password_Activity.class);
        fill(forgot, R.id.etEmail, "asha@");
        forgot.findViewById(R.id.btnSend).performClick();
        // "asha@" fails the email format check and is refused with a snackbar.
        assertEquals("Please Enter Valid Email Id", redSnackbar(forgot));

        fill(forgot, R.id.etEmail, "nobody@example.com");
        forgot.findViewById(R.id.btnSend).performClick();
        waitFor("the error", () -> "This e-mail is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the server's refusal, so the user can try another address.
        assertFalse(forgot.isFinishing());

        fill(forgot, R.id.etEmail, "asha@example.com");
        forgot.findViewById(R.id.btnSend).performClick();
        waitFor("the new password", forgot::isFinishing);
        assertEquals("A new password has been sent to your e-mail", ShadowToast.getTextOfLatestToast());
        // Once the reset has run, the old password asha1234 no longer signs in.
        signInForm("asha@example.com", "asha1234");
        waitFor("the old password refused", () -> "Email id or Password is not correct".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInTakes() {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.rel_password).performClick();
        ChangePasswordActivity change = follow(account, ChangePasswordActivity.class);
        fill(change, R.id.etNewPass, "fresh567");
        fill(change, R.id.etOldPass, "asha0000");
        change.findViewById(R.id.btn_update).performClick();
        // A wrong current password is refused in a dialog.
        Dialog refused = dialogWith(R.id.txtMsg);
        assertEquals("Your current password is not correct", text(refused, R.id.txtMsg));
        refused.findViewById(R.id.btnOk).performClick();
        refused.dismiss(); // its screen has finished; on a device its window goes with it
        // OK on the refusal finishes the screen and starts a new ChangePasswordActivity, so the
        // second attempt runs on that one.
        change = follow(change, ChangePasswordActivity.class);

        fill(change, R.id.etOldPass, "asha1234");
        fill(change, R.id.etNewPass, "fresh567");
        change.findViewById(R.id.btn_update).performClick();
        Dialog popup = dialogWith(R.id.txtMsg);
        assertEquals("Your password has been changed", text(popup, R.id.txtMsg));
        // After a successful change, the new password is also stored locally.
        assertEquals("fresh567", prefs(change, "user_details").getString("userpass", null));
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(change.isFinishing());

        // Signing in with the new password reaches the account screen.
        assertEquals("Welcome ! Asha Verma", text(signIn("asha@example.com", "fresh567"), R.id.txtName));
    }

    @Test
    public void profileShowsTheSignedInUser() {
        ActivityNavigation account = signIn();
        account.findViewById(R.id.rel_profile).performClick();
        ProfileActivity profile = follow(account, ProfileActivity.class);
        assertEquals("Asha Verma", text(profile, R.id.txtUserName));
        assertEquals("Asha", text(profile, R.id.txtFirstName));
        assertEquals("Verma", text(profile, R.id.txtLastName));
        assertEquals("asha@example.com", text(profile, R.id.txtEmail));
        assertEquals("9876543210", text(profile, R.id.txtPhone));
        assertEquals("12, Baker Street, Rivertown 560001", text(profile, R.id.txtAddress));
        assertEquals("12 Baker Street", text(profile, R.id.txtStreet));
        assertEquals("Rivertown", text(profile, R.id.txtCity));
        assertEquals("560001", text(profile, R.id.txtPostcode));
    }
}
