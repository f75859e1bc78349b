package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.FacebookSignUpActivity;
import priretra.in.activity.SignInActivity;

/** J11 sign up: the "Sign up" link, the form's checks, registration, the SMS code, the log-in. */
public class SignUpTest extends AppTestSupport {

    /** The sign-up form reached through the sign-in screen's "Sign up" link. */
    private static FacebookSignUpActivity signUpForm() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.txtSignUp).performClick();
        return follow(signIn, FacebookSignUpActivity.class);
    }

    private static void fill(FacebookSignUpActivity form, String name, String email, String phone, String password) {
        set(form, R.id.etFullNAme, name);
        set(form, R.id.etEmail, email);
        set(form, R.id.ePhone, phone);
        set(form, R.id.etStreat, "Canal Street");
        set(form, R.id.etStreatNumber, "5");
        set(form, R.id.etCity, "Brookfield");
        set(form, R.id.etPostCode, "560010");
        set(form, R.id.etPassword, password);
    }

    private static void set(FacebookSignUpActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static String error(FacebookSignUpActivity form, int id) {
        return String.valueOf(((EditText) form.findViewById(id)).getError());
    }

    @Test
    public void signUpRegistersVerifiesTheSmsCodeAndLogsIn() {
        FacebookSignUpActivity form = signUpForm();
        fill(form, "Ravi Kumar", "ravi@example.com", "9000000001", "abcd");
        form.findViewById(R.id.btnSignUp).performClick();
        waitFor("the code popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.editText_verify_code) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("You are registered, we have sent a code to 9000000001", ShadowToast.getTextOfLatestToast());
        String code = form.getSharedPreferences("otp_Details", Context.MODE_PRIVATE).getString("otp", null);
        EditText codeField = (EditText) popup.findViewById(R.id.editText_verify_code);

        codeField.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        popup.findViewById(R.id.btnVerify).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Sorry ! This OTP Number is not regsitered"));

        codeField.setText(code);
        popup.findViewById(R.id.btnVerify).performClick();
        waitFor("the log-in", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Your mobile number 9000000001 has been verified", ShadowToast.getTextOfLatestToast());
        follow(form, ActivityNavigation.class);
        assertEquals("normal", form.getSharedPreferences("facebook_details", Context.MODE_PRIVATE).getString("status", null));
        assertEquals("Ravi Kumar", form.getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("userName", null));
        assertEquals("ravi@example.com", form.getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("email", null));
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
        assertEquals("Password should be atleast of 4 characters", error(form, R.id.etPassword));
        assertNull(ShadowDialog.getLatestDialog());

        fill(form, "Asha Verma", "asha@example.com", "9000000001", "abcd");
        form.findViewById(R.id.btnSignUp).performClick();
        waitFor("the refusal", () -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
    }
}
