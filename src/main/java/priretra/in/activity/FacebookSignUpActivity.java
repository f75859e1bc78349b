/*
 * Collects registration details on a form prefilled with a name and email from shared preferences,
 * validates them, and posts them to a registration endpoint with Volley. A successful response
 * returns a user id and an OTP, which are saved before a verification dialog that cannot be
 * cancelled opens. The entered code is posted together with that user id. When verification
 * succeeds, the form's email and password go into the "userLogin" preferences and are read back to
 * log in, after which the returned profile and delivery addresses are stored and the navigation
 * screen opens. Each network step replaces pDialog with a new progress dialog, so hideDialog only
 * ever acts on the newest one.
 */
package priretra.in.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;

import priretra.in.R;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.SessionManager;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddressModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignUpActivity extends AppCompatActivity implements View.OnClickListener {

    Dialog dialog;
    /**
     * Progress indicator for the current request; registerUser, validateOTp and checkLogin each
     * assign a fresh instance, replacing the one created in onCreate.
     */
    ProgressDialog pDialog;
    TextView txtSignIn;
    String company_street, company_streetNo;
    RelativeLayout main;
    /**
     * Form inputs that register() reads and trims in one pass before validating.
     */
    EditText etFullNAme, etEmail, etPassword, ePhone, etStreatNumber, etStreat, etCity, etPostCode;
    Button btnSignUp;
    ImageView iv_back;
    /**
     * Verification dialog built in confirmOTP; of the shown paths, only a successful OTP response
     * dismisses it.
     */
    Dialog diologOTp;
    EditText editText_verify_cod;
    SessionManager session;
    /**
     * Set by the verify button before validateOTp runs; that request's getParams reads it when
     * Volley builds the body.
     */
    String otpCode;


    /**
     * POST field names for the registration request, paired with the values register() collects.
     */
    public static final String KEY_USERNAME = "user_name";
    public static final String KEY_EMAIL = "user_email";
    public static final String KEY_PHONE = "user_phone";
    public static final String KEY_PASSWORD = "user_pass";
    public static final String KEY_STREAT_NUMBER = "company_streetNo";
    public static final String KEY_STREAT = "company_street";
    public static final String KEY_CITY = "user_city";
    public static final String KEY_POSTCODE = "user_postcode";


    /**
     * register() fills the user_ fields before registerUser sends them; userId comes from the
     * registration response and is later sent with the OTP check.
     */
    String user_name, user_email, user_pass, user_phone,user_city,user_postcode,userId;

    /**
     * Both endpoints are built once from the shared global base URL.
     */
    private static final String URL_USER_REGISTRATION = URLConstants.URL_GLOBAL+"phpexpert_registered.php";
    private static final String URL_USER_LOGIN = URLConstants.URL_GLOBAL+"phpexpert_login.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_activity_sign_up);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        etFullNAme = (EditText) findViewById(R.id.etFullNAme);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        ePhone = (EditText) findViewById(R.id.ePhone);

        etStreatNumber = (EditText) findViewById(R.id.etStreatNumber);
        etStreat = (EditText) findViewById(R.id.etStreat);
        etCity = (EditText) findViewById(R.id.etCity);
        etPostCode = (EditText) findViewById(R.id.etPostCode);


        main = (RelativeLayout) findViewById(R.id.main);
        //Initializing the ProgressDialog
        pDialog = new ProgressDialog(this);

        //Adding a listener to button
        btnSignUp.setOnClickListener(this);

        dialog = new Dialog(this);

        // The three values come from the same preferences file, and a missing key yields null.
        String NAME =getApplicationContext().getSharedPreferences("facebook_details", MODE_PRIVATE).getString("userName", null);
        String EMAIL = getApplicationContext().getSharedPreferences("facebook_details", MODE_PRIVATE).getString("email", null);
        String UID = getApplicationContext().getSharedPreferences("facebook_details", MODE_PRIVATE).getString("uid", null);

        etFullNAme.setText(NAME);
        etEmail.setText(EMAIL);

        // String concatenation turns a missing uid into the text "null" rather than failing.
        Toast.makeText(getApplicationContext(), "" + UID, Toast.LENGTH_SHORT).show();


        // Pressing Done on the postcode field, the last input, submits the form just like the
        // sign-up button. Other editor actions return false so the default handling still applies.
        etPostCode.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register();
                    handled = true;
                }
                return handled;
            }
        });

    }

    //Adding a listener to button
    @Override
    public void onClick(View v) {
        // Only the sign-up button is registered with this listener in onCreate.
        switch (v.getId()) {
            case R.id.btnSignUp:
                //Calling the register method on register button click
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Shown by register() when there is no connection; the Enable action opens the system settings
     * screen.
     */
    public void showMessage() {
        Snackbar snackbar = Snackbar
                .make(main, "Please connect to the Internet", Snackbar.LENGTH_LONG).setAction("Enable", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                    }
                });
        snackbar.show();
    }

    public boolean validateEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Sends the values register() just stored in the fields. It is cancelable, so Back can hide
     * the spinner, but the Volley request keeps running and its callbacks still fire.
     */
    private void registerUser() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(true);
        pDialog.show();

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_USER_REGISTRATION,
                new Response.Listener<String>() {
                    @Override


                    public void onResponse(String response) {
                        try {
                            //Creating the json object from the response
                            JSONObject jObj = new JSONObject(response);
                            // getInt throws JSONException if "success" is absent, which lands in
                            // the catch below with the spinner hidden.
                            int success = jObj.getInt("success");
                            if (success == 1) {
                                String suc_msg = jObj.getString("success_msg");
                                //Displaying a toast
                                Toast.makeText(getApplicationContext(), suc_msg, Toast.LENGTH_LONG).show();
                                 // Kept in a field because validateOTp later sends it as
                                 // "user_id".
                                 userId = jObj.getString("user_id");
                                String otp = jObj.getString("smsOTP");

                                // commit() writes synchronously, so the stored uid and OTP are on
                                // disk before the verification dialog appears.
                                SharedPreferences.Editor editorME = getApplicationContext().getSharedPreferences("otp_Details", Context.MODE_PRIVATE).edit();
                                editorME.putString("uid", userId);
                                editorME.putString("otp", otp);
                                editorME.commit();

                                // The spinner is hidden before confirmOTP so it does not sit over
                                // the verification dialog.
                                hideDialog();
                                confirmOTP();

                            } else {
                                // Any success value other than 1 is treated as a failure, and the
                                // server's error_msg is shown.
                                hideDialog();
                                // Error in registration. Get the error message
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            hideDialog();
                            //Showing toast
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();

                        //Showing toast
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this when it builds the form-encoded body, so the values are the ones
            // held in the fields at send time. register() always sets them to trimmed strings,
            // never null.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters to request
                params.put(KEY_USERNAME, user_name);
                params.put(KEY_PASSWORD, user_pass);
                params.put(KEY_EMAIL, user_email);
                params.put(KEY_PHONE, user_phone);
                params.put(KEY_STREAT_NUMBER, company_streetNo);
                params.put(KEY_STREAT, company_street);
                params.put(KEY_CITY, user_city);
                params.put(KEY_POSTCODE, user_postcode);

                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // A 5000 ms timeout with one retry and a multiplier of 1: DefaultRetryPolicy adds timeout
        // × multiplier on retry, so the second attempt waits 10000 ms, giving about 15 s before
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1f));
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void openProfile() {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("user_name", user_name);
        startActivity(intent);
    }
    /**
     * Checks run in a fixed order, and the first failing field gets an error and focus while the
     * remaining checks are skipped. For example, a valid name and email with phone "12345" stops
     * at the phone check, so the street is never examined. A request is sent only when every check
     * passes and a connection is present.
     */
    public void register() {
        user_name = etFullNAme.getText().toString().trim();
        user_pass = etPassword.getText().toString().trim();
        user_email = etEmail.getText().toString().trim();
        user_phone = ePhone.getText().toString().trim();
        company_streetNo = etStreatNumber.getText().toString().trim();
        company_street = etStreat.getText().toString().trim();
        user_city = etCity.getText().toString().trim();
        user_postcode = etPostCode.getText().toString().trim();

        if (user_name.length() == 0) {
            etFullNAme.setError("Name can not be empty");
            etFullNAme.requestFocus();
        } else if (!validateEmail(user_email))  {
            etEmail.setError("Please Enter Valid Email Id");
            etEmail.requestFocus();
        } else if (user_phone.length() != 10) {
            ePhone.setError("Mobile number must be in 10 digits");
            ePhone.requestFocus();
        } else if (company_street.length() == 0) {
            etStreat.setError(" Street can not be empty");
            etStreat.requestFocus();
        } else if (company_streetNo.length() == 0) {
            etStreatNumber.setError("Street No can not be empty");
            etStreatNumber.requestFocus();
        }
        else if (user_city.length() == 0) {
            etCity.setError("City can not be empty");
            etCity.requestFocus();
        } else if (user_postcode.length() == 0) {
            etPostCode.setError("ZipCode can not be empty");
            etPostCode.requestFocus();
        } else if (user_pass.length() == 0 || user_pass.length() < 4) {
            etPassword.setError("Password should be atleast of 4 characters");
            etPassword.requestFocus();
        } else {
            // Connectivity is checked only after all fields pass, so field errors show even when
            // offline.
            if (!ConnectionDetector.networkStatus(getApplicationContext())) {
                showMessage();
            } else {
                registerUser();

            }
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that dismissing an already-hidden dialog is skipped; it always acts on whichever
     * instance pDialog currently holds.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Full-screen dialog with a transparent background that ignores Back and outside touches, so
     * the user stays on it until verification succeeds.
     */
    public void confirmOTP() {
        diologOTp = new Dialog(FacebookSignUpActivity.this);
        diologOTp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diologOTp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diologOTp.setContentView(R.layout.phone_vrification_popup);
        diologOTp.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        diologOTp.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        diologOTp.setCanceledOnTouchOutside(false);
        diologOTp.setCancelable(false);
        diologOTp.show();

        Button btnUpdate;
        btnUpdate = (Button) diologOTp.findViewById(R.id.btnVerify);
        editText_verify_cod = (EditText) diologOTp.findViewById(R.id.editText_verify_code);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                // Stored in the field because the request's getParams reads otpCode, not the view.
                otpCode = editText_verify_cod.getText().toString();
               // An empty code only shows a toast and sends no request.
               if (otpCode.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter otp number", Toast.LENGTH_SHORT).show();
                } else {
                            validateOTp();

                }
            }
        });
    }
    /**
     * Posts the entered code with the registration user id to the phone verification URL, using a
     * new non-cancelable-by-default spinner.
     */
    private void validateOTp() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_PHONE_VERIFY, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is dismissed before parsing, so the hideDialog calls in the else and
                // catch branches find it already hidden.
                pDialog.dismiss();
                try {
                    // Creating the json object from the response
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    // As with registration, 1 means success; the dialog is closed only on this
                    // branch, so a wrong code leaves it open for another try.
                    if (success == 1) {
                        String suc_msg = jObj.getString("success_msg");
                        Toast.makeText(getApplicationContext(), suc_msg, Toast.LENGTH_LONG).show();
                        diologOTp.dismiss();

                        // Saved under "userLogin" so that checkLogin can read the credentials back
                        // from preferences.
                        SharedPreferences.Editor editorME = getApplicationContext().getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit();
                        editorME.putString("emailValue", etEmail.getText().toString());
                        editorME.putString("passwordValue", etPassword.getText().toString());
                        editorME.commit();

                        checkLogin();
                    }

                    else {
                        hideDialog();
                        Toast.makeText(getApplicationContext(),
                                "Sorry ! This OTP Number is not regsitered with us, please provide another OTP Number!", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    hideDialog();
                    //Showing toast
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, is reported with this one message.
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            }

        }) {
            // Evaluated when the request body is built, using the otpCode and userId set earlier.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("smsOTPUser",otpCode);
                params.put("user_id",userId);
                return params;
            }
        };

        // Creating a Request Queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Same policy as registration: up to two attempts, 5 s then 10 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1f));
        // Adding request to the queue
        requestQueue.add(strReq);
    }
    /**
     * Logs in with the credentials saved after verification; the spinner can't be dismissed by
     * Back or an outside touch, so it stays until a response or error arrives.
     */
    private void checkLogin() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        session = new SessionManager(this);

        SharedPreferences prefs=getSharedPreferences("userLogin", Context.MODE_PRIVATE);
        // getString returns null if the key is missing, and that null would then be placed into
        // the request parameters.
        final String id=prefs.getString("emailValue", null);
        final String pass=prefs.getString("passwordValue", null);




        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_USER_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // Creating the json object from the response

                    JSONObject jObj = new JSONObject(response);

                    int success = jObj.getInt("success");
                    // For this endpoint a success value of 0 is the logged-in case, unlike
                    // registration and OTP, where 1 means success.
                    if (success == 0) {

                        // Every listed key must be present; a missing one throws JSONException
                        // before anything is stored or the session is set.
                        JSONObject userObj = jObj.getJSONObject("user");
                        String uid = userObj.getString("user_id");
                        String userName = userObj.getString("user_name");
                        String firstName = userObj.getString("first_name");
                        String email = userObj.getString("user_email");
                        String userPhone = userObj.getString("user_phone");
                        String cmpStreat = userObj.getString("company_street");
                        String cmpStreatNo = userObj.getString("company_streetNo");
                        String city = userObj.getString("user_city");
                        String postcode = userObj.getString("user_postcode");
                        String address = userObj.getString("user_address");
                        String lastName = userObj.getString("last_name");

                        // Each delivery address becomes an AddressModel appended to the shared
                        // static AppConstants.addressArrayList, which is not cleared here.
                        JSONArray jsonAddress = userObj.getJSONArray("deliveryaddress");

                        for (int j = 0; j < jsonAddress.length(); j++) {
                            JSONObject addressObj = jsonAddress.getJSONObject(j);
                            AddressModel addressModel = new AddressModel();
                            addressModel.setId(addressObj.getString("id"));
                            addressModel.setAddress(addressObj.getString("address"));
                            addressModel.setAddressTitle(addressObj.getString("address_title"));
                            addressModel.setMobile(addressObj.getString("user_phone"));
                            addressModel.setCity(addressObj.getString("city_name"));
                            addressModel.setZipcode(addressObj.getString("zipcode"));
                            addressModel.setStreet(addressObj.getString("company_street"));
                            addressModel.setStreetNo(addressObj.getString("company_streetNo"));
                            addressModel.setAddressLatitude(addressObj.getString("address_lat"));
                            addressModel.setAddressLatlong(addressObj.getString("address_long"));
                            AppConstants.addressArrayList.add(addressModel);
                        }

                        // The profile is written to "user_details" and committed synchronously
                        // before the session is marked as logged in.
                        SharedPreferences.Editor editorME = getSharedPreferences("user_details", MODE_PRIVATE).edit();
                        editorME.putString("uid", uid);
                        editorME.putString("userName", userName);
                        editorME.putString("address", address);
                        editorME.putString("firstName", firstName);
                        editorME.putString("email", email);
                        editorME.putString("userPhone", userPhone);
                        editorME.putString("cmpStreat", cmpStreat);
                        editorME.putString("company_streetNo", cmpStreatNo);
                        editorME.putString("city", city);
                        editorME.putString("postcode", postcode);
                        editorME.putString("lastName", lastName);
                        editorME.commit();
                        session.setLogin(true);
                        // Marks the stored account status as "normal" in the same preferences file
                        // that onCreate reads.
                        getSharedPreferences("facebook_details", MODE_PRIVATE).edit().putString("status", "normal").commit();
                        // Launch the navigation activity
                        Intent intent = new Intent(FacebookSignUpActivity.this, ActivityNavigation.class);
                        startActivity(intent);
                        // finish() removes this screen so Back from the navigation activity does
                        // not return to sign-up.
                        finish();
                    } else {
                        // The dialog was already dismissed above, and the message shown is the
                        // server's "success_msg" field.
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), jObj.getString("success_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    //Showing toast
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the form-encoded body. No retry policy is set on
            // this request, so Volley's default applies.
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", id);
                params.put("user_pass", pass);
                return params;
            }
        };

        // Creating a Request Queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Adding request to the queue
        requestQueue.add(strReq);
    }
}
