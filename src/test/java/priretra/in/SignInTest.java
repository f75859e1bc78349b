package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.ChangePasswordActivity;
import priretra.in.activity.Forgot_password_Activity;
import priretra.in.activity.ProfileActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentAccount;

/** J10 sign in, J12 forgot password, J17 change password, J18 profile. */
public class SignInTest extends AppTestSupport {

    private static SignInActivity signInForm(String email, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.etUName)).setText(email);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        signIn.findViewById(R.id.btnSignIn).performClick();
        return signIn;
    }

    /** Signs in through SignInActivity; returns the Account screen it opens. */
    private static ActivityNavigation signIn(String email, String password) {
        SignInActivity signIn = signInForm(email, password);
        waitFor("sign-in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        return follow(signIn, ActivityNavigation.class);
    }

    /** The red Snackbar the form shows last. */
    private static TextView snackbar(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        assertEquals(Color.RED, text.getCurrentTextColor());
        return text;
    }

    /** ChangePasswordActivity's answer popup, once it shows. */
    private static Dialog popup() {
        waitFor("the answer popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String popupMessage(Dialog popup) {
        return ((TextView) popup.findViewById(R.id.txtMsg)).getText().toString();
    }

    private static SharedPreferences prefs(Activity activity, String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void signInChecksBothFieldsAndTakesOnlyTheRightPassword() {
        assertEquals("Please Enter  Email Id or Phone Number", snackbar(signInForm("", "asha1234")).getText().toString());
        assertEquals("Please Enter Your Password", snackbar(signInForm("asha@example.com", "")).getText().toString());

        SignInActivity wrong = signInForm("asha@example.com", "asha9999");
        waitFor("the refusal", () -> "Email id or Password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        ActivityNavigation account = signIn("asha@example.com", "asha1234");
        assertEquals("You are successfully Login", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs(account, "user_details").getString("uid", null));
        assertEquals("normal", prefs(account, "facebook_details").getString("status", null));
        assertEquals(1, AppConstants.addressArrayList.size());
        assertEquals(FragmentAccount.class, account.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        assertEquals("Account", account.getSupportActionBar().getTitle());
        assertEquals("Welcome ! Asha Verma", text(account, R.id.txtName));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.txtForgotPass).performClick();
        Forgot_password_Activity forgot = follow(signIn, Forgot_password_Activity.class);
        EditText email = (EditText) forgot.findViewById(R.id.etEmail);

        email.setText("asha@");
        forgot.findViewById(R.id.btnSend).performClick();
        assertEquals("Please Enter Valid Email Id", snackbar(forgot).getText().toString());

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.btnSend).performClick();
        waitFor("the error", () -> "This e-mail is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());

        email.setText("asha@example.com");
        forgot.findViewById(R.id.btnSend).performClick();
        waitFor("the new password", forgot::isFinishing);
        assertEquals("A new password has been sent to your e-mail", ShadowToast.getTextOfLatestToast());
        signInForm("asha@example.com", "asha1234");
        waitFor("the old password refused", () -> "Email id or Password is not correct".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInTakes() {
        ActivityNavigation account = signIn("asha@example.com", "asha1234");
        account.findViewById(R.id.rel_password).performClick();
        ChangePasswordActivity change = follow(account, ChangePasswordActivity.class);
        EditText oldPass = (EditText) change.findViewById(R.id.etOldPass);
        ((EditText) change.findViewById(R.id.etNewPass)).setText("fresh567");

        oldPass.setText("asha0000");
        change.findViewById(R.id.btn_update).performClick();
        assertEquals("Your current password is not correct", popupMessage(popup()));
        popup().findViewById(R.id.btnOk).performClick();
        change = follow(change, ChangePasswordActivity.class);

        ((EditText) change.findViewById(R.id.etOldPass)).setText("asha1234");
        ((EditText) change.findViewById(R.id.etNewPass)).setText("fresh567");
        change.findViewById(R.id.btn_update).performClick();
        Dialog popup = popup();
        assertEquals("Your password has been changed", popupMessage(popup));
        assertEquals("fresh567", prefs(change, "user_details").getString("userpass", null));
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(change.isFinishing());

        assertEquals("Welcome ! Asha Verma", text(signIn("asha@example.com", "fresh567"), R.id.txtName));
    }

    @Test
    public void profileShowsTheSignedInUser() {
        ActivityNavigation account = signIn("asha@example.com", "asha1234");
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
