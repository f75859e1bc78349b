/*
 * Registers a new user through the sign-up form reached from the sign-in screen, then verifies the
 * SMS code in a popup, which logs the user in. fill() enters the form with fixed address fields,
 * so each test varies only name, email, phone and password, and error() reads a field's inline
 * error. The form's own checks stop bad input with no code popup, and the server refuses an email
 * it already knows.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.FacebookSignUpActivity;
import priretra.in.activity.SignInActivity;

/** Sign up: the "Sign up" link, the form's checks, registration, the SMS code, the log-in. */
public class SignUpTest extends AppTestSupport {

    /** The sign-up form reached through the sign-in screen's "Sign up" link. */
    private static FacebookSignUpActivity signUpForm() {
        SignInActivity signIn = launch(SignInActivity.class, null);
        signIn.findViewById(R.id.txtSignUp).performClick();
        return follow(signIn, FacebookSignUpActivity.class);
    }

    private static void fill(FacebookSignUpActivity form, String name, String email, String phone, String password) {
        fill(form, R.id.etFullNAme, name);
        fill(form, R.id.etEmail, email);
        fill(form, R.id.ePhone, phone);
        fill(form, R.id.etStreat, "Canal Street");
        fill(form, R.id.etStreatNumber, "5");
        fill(form, R.id.etCity, "Brookfield");
        fill(form, R.id.etPostCode, "560010");
        fill(form, R.id.etPassword, password);
    }

    private static String error(FacebookSignUpActivity form, int id) {
        // String.valueOf gives "null" when the field has no error, so a missing error shows up as
        // a failed comparison rather than an exception.
        return String.valueOf(((EditText) form.findViewById(id)).getError());
    }

    @Test
    public void signUpRegistersVerifiesTheSmsCodeAndLogsIn() {
        FacebookSignUpActivity form = signUpForm();
        fill(form, "Ravi Kumar", "ravi@example.com", "9000000001", "abcd");
        form.findViewById(R.id.btnSignUp).performClick();
        Dialog popup = dialogWith(R.id.editText_verify_code);
        assertEquals("You are registered, we have sent a code to 9000000001", ShadowToast.getTextOfLatestToast());
        // The code the app expects is read from the otp_Details preferences.
        String code = prefs(form, "otp_Details").getString("otp", null);

        // This builds a code that is surely wrong but still 4 digits: add one, wrap at 10000 and
        // pad with zeros, so 0042 becomes 0043 and 9999 becomes 0000.
        fill(popup, R.id.editText_verify_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        popup.findViewById(R.id.btnVerify).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Sorry ! This OTP Number is not regsitered"));

        fill(popup, R.id.editText_verify_code, code);
        popup.findViewById(R.id.btnVerify).performClick();
        // The right code starts the navigation screen and saves the new user's name and email.
        awaitStart("the log-in", form);
        assertEquals("Your mobile number 9000000001 has been verified", ShadowToast.getTextOfLatestToast());
        follow(form, ActivityNavigation.class);
        assertEquals("normal", prefs(form, "facebook_details").getString("status", null));
        assertEquals("Ravi Kumar", prefs(form, "user_details").getString("userName", null));
        assertEquals("ravi@example.com", prefs(form, "user_details").getString("email", null));
    }

    @Test
    public void signUpFormRefusesBadFieldsAndAKnownEmail() {
        FacebookSignUpActivity form = signUpForm();
        fill(form, "Ravi Kumar", "ravi@example", "9000000001", "abcd");
        form.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Please Enter Valid Email Id", error(form, R.id.etEmail));

        fill(form, "Ravi Kumar", "ravi@example.com", "900000000", "abcd");
        form.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Mobile number must be in 10 digits", error(form, R.id.ePhone));

        fill(form, "Ravi Kumar", "ravi@example.com", "9000000001", "abc");
        form.findViewById(R.id.btnSignUp).performClick();
        // Each bad field gets its own inline error: the 3-character password is one short of the
        // minimum of 4, and no code popup opens.
        assertEquals("Password should be atleast of 4 characters", error(form, R.id.etPassword));
        assertNull(ShadowDialog.getLatestDialog());

        fill(form, "Asha Verma", "asha@example.com", "9000000001", "abcd");
        form.findViewById(R.id.btnSignUp).performClick();
        // A form that is otherwise valid but uses Asha's email is refused by the server as already
        // registered.
        waitFor("the refusal", () -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
    }
}
