/*
 * Sign-in screen that sends either a typed email-or-phone and password, or the result of a
 * Facebook login, to a server script as a form POST through the app-wide Volley queue. Both paths
 * read a JSON reply whose "success" field is 0 when the login worked. On success they append each
 * delivery address to AppConstants.addressArrayList, write profile fields to the "user_details"
 * preferences, set the session's logged-in flag and open ActivityNavigation. The two paths share
 * the pDialog field: each request creates a new ProgressDialog before sending and its callbacks
 * dismiss it. login() runs the input and network checks that guard the typed path.
 */
package priretra.in.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.facebook.login.FacebookLogin;

import priretra.in.R;
import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.FacebookSignUpActivity;
import priretra.in.activity.Forgot_password_Activity;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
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

public class FragmentSignIn extends Fragment implements View.OnClickListener {
    TextView txtForgotPass, txtSignUp;
    Button btnSignIn;
    EditText etUName, etPassword;
    /**
     * Form key for the password in the POST body built by checkLogin's getParams; the email key
     * beside it is private but works the same way.
     */
    public static final String KEY_USER_PASS = "user_pass";
    /**
     * Filled by login() from the trimmed password field; checkLogin writes it to preferences and
     * its getParams reads it again when Volley builds the request body.
     */
    String passwordValue;
    private static final String KEY_USER_EMAIL = "user_email";
    String emailValue;
    RelativeLayout fb;
    RelativeLayout layout;
    /**
     * Shared by checkLogin and checkLoginFacebook; each call replaces it with a new dialog, and
     * showDialog/hideDialog act on whichever was created last.
     */
    ProgressDialog pDialog;
    /**
     * Shown instead of sending anything when ConnectionDetector reports no network on a button tap
     * or the keyboard Done action.
     */
    CustomDialogClass dialogInternet;
    SessionManager session;
    /**
     * Script for the email/password login, resolved once against URLConstants.URL_GLOBAL when the
     * class loads.
     */
    private static final String URL_USER_LOGIN = URLConstants.URL_GLOBAL + "phpexpert_login.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        txtSignUp = (TextView) view.findViewById(R.id.txtSignUp);
        btnSignIn = (Button) view.findViewById(R.id.btnSignIn);
        etUName = (EditText) view.findViewById(R.id.etUName);
        txtForgotPass = (TextView) view.findViewById(R.id.txtForgotPass);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        fb = (RelativeLayout) view.findViewById(R.id.fb_login_button);
        dialogInternet = new CustomDialogClass(getActivity());
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        txtSignUp.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        txtForgotPass.setOnClickListener(this);
        // Used only on a successful login, to set the logged-in flag after the user data has been
        // committed.
        session = new SessionManager(getActivity());

        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "fbWhich" marker is committed before the network check, so an offline tap
                // still records it.
                SharedPreferences.Editor editorUserType = getActivity().getSharedPreferences("fb_logic", Context.MODE_PRIVATE).edit();
                editorUserType.putString("fbWhich", "fragment");
                editorUserType.commit();
                if (!ConnectionDetector.networkStatus(getActivity())) {
                    dialogInternet.show();
                } else {
                    // Only the success callback is implemented here; its id, name and email are
                    // saved, then passed to checkLoginFacebook.
                    FacebookLogin.logIn(new FacebookLogin.Callback() {
                        @Override
                        public void onSuccess(String id, String name, String email) {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("facebook_details", Context.MODE_PRIVATE).edit();
                            editor.putString("status", "fb");
                            editor.putString("fid", id);
                            editor.putString("userName", name);
                            editor.putString("email", email);
                            // Stores the literal "change" as the password for a Facebook account
                            // rather than any value from the login result.
                            editor.putString("password", "change");
                            editor.commit();
                            checkLoginFacebook(id, name, email);
                        }
                    });
                }
            }
        });
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only the Done action starts a login; any other action returns false so the
                // keyboard keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!ConnectionDetector.networkStatus(getActivity())) {
                        dialogInternet.show();
                    } else {
                        login();
                    }
                    // Returning true consumes the Done action even when the login was blocked by
                    // the missing network.
                    handled = true;
                }
                return handled;
            }
        });
        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignIn:
                if (!ConnectionDetector.networkStatus(getActivity())) {
                    dialogInternet.show();
                } else {
                    login();
                }
                break;
            case R.id.txtSignUp:
                // Same target as goSignUp.
                startActivity(new Intent(getActivity(), FacebookSignUpActivity.class));
                break;
            case R.id.txtForgotPass:
                Intent forgotIntent = new Intent(getActivity(),Forgot_password_Activity.class);
                getActivity().startActivity(forgotIntent);
                break;
            default:
                break;
        }
    }

    public void showMessage() {
        // The Snackbar is attached to the root layout; its Enable action opens the system settings
        // screen with request code 0.
        final Snackbar snackbar = Snackbar.make(layout, "Please connect to the Internet", Snackbar.LENGTH_LONG).setAction("Enable", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });
        snackbar.show();
    }
    private void checkLogin() {
     // Not cancelable by back press or outside touch, so it stays up until one of the Volley
     // callbacks dismisses it.
     pDialog = new ProgressDialog(getActivity());
     pDialog.setMessage("Authenticating...");
     pDialog.setCancelable(false);
     pDialog.setCanceledOnTouchOutside(false);
     pDialog.show();
        // The typed credentials are committed to "userLogin" before the request is sent, so they
        // are stored whether or not the server accepts them.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit();
        editor.putString("emailValue", emailValue);
        editor.putString("passwordValue", passwordValue);
        editor.commit();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_USER_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException when "success" is missing or not a number, which
                    // falls to the catch below; 0 means logged in, any other value shows the
                    // server's "success_msg".
                    int success = jObj.getInt("success");
                    if (success == 0) {
                        // Every getString call throws if its key is absent, so one missing field
                        // aborts the whole success branch before any preference is written.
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
                        // Addresses are appended to the shared static list without clearing it
                        // first, so two successful logins in one process add the same addresses
                        // twice; if the third of five entries lacks a key, the first two stay in
                        // the list and the catch reports the error.
                        JSONArray JsonAddressArray = userObj.getJSONArray("deliveryaddress");
                        for (int j = 0; j < JsonAddressArray.length(); j++) {
                            JSONObject addressObj = JsonAddressArray.getJSONObject(j);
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
                            addressModel.setLocality(addressObj.getString("user_locality"));
                            addressModel.setAddressLatlong(addressObj.getString("address_long"));
                            AppConstants.addressArrayList.add(addressModel);
                        }

                        // "normal" marks a password login, in contrast to the "fb" status written
                        // by the Facebook button.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("facebook_details", Context.MODE_PRIVATE).edit();
                        editor.putString("status","normal");
                        editor.commit();

                        SharedPreferences.Editor editor1 = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                        editor1.putString("uid",uid);
                        editor1.putString("userName",userName);
                        editor1.putString("address",address);
                        editor1.putString("firstName",firstName);
                        editor1.putString("email",email);
                        editor1.putString("userPhone",userPhone);
                        // The same phone number is stored under both "userPhone" and
                        // "profilePhoen".
                        editor1.putString("profilePhoen",userPhone);
                        editor1.putString("cmpStreat",cmpStreat);
                        editor1.putString("company_streetNo",cmpStreatNo);
                        editor1.putString("city",city);
                        editor1.putString("postcode",postcode);
                        editor1.putString("lastName",lastName);
                        editor1.commit();
                        // Set only after the profile is committed, so code that sees the logged-in
                        // flag can read "user_details".
                        session.setLogin(true);

                        Toast.makeText(getActivity(),"You are successfully Login", Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ActivityNavigation.class);
                        startActivity(intent);
                        ActivityNavigation.title = getString(R.string.title_account);
                    } else {
                        pDialog.dismiss();
                        // A JSONException from getString here, if "success_msg" is missing, is
                        // caught below after the dialog is already dismissed.
                        Toast.makeText(getActivity(), jObj.getString("success_msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // getActivity() is null once the fragment is detached, so the toast is skipped
                // when the reply arrives after the user left.
                if (getActivity() != null) Toast.makeText(getActivity(),"Your internet connection is too slow",Toast.LENGTH_LONG).show();
                // The dialog was dismissed just above, so the isShowing check in hideDialog makes
                // this call do nothing.
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map form-encoded as the POST body with the user_email and
                // user_pass keys.
                Map<String, String> params = new HashMap<String, String>();
                params.put(KEY_USER_EMAIL, emailValue);
                params.put(KEY_USER_PASS, passwordValue);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // With Volley's default of one retry and backoff multiplier 1, the first attempt waits
        // 5000 ms and the retry waits 5000 + 5000 × 1 = 10000 ms before the error listener runs.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);

    }
    /**
     * Registers or logs in a Facebook user by posting the Facebook id, name and email; the reply
     * carries the same user object as the password login plus "user_pass" and "fb_id".
     */
    private void checkLoginFacebook(final String fbId, final String fbName, final String fbEmail) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Authenticating...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_GLOBAL + "phpexpert_registered_facebook.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a JSON error or a non-zero "success" leaves no
                // dialog on screen.
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A non-zero "success" is not reported to the user; the dialog just closes.
                    if (jObj.getInt("success") == 0) {
                        JSONObject userObj = jObj.getJSONObject("user");
                        JSONArray jsonAddress = userObj.getJSONArray("deliveryaddress");
                        for (int j = 0; j < jsonAddress.length(); j++) {
                            JSONObject addressObj = jsonAddress.getJSONObject(j);
                            AddressModel addressModel = new AddressModel();
                            addressModel.setId(addressObj.getString("id"));
                            addressModel.setAddress(addressObj.getString("address"));
                            addressModel.setAddressTitle(addressObj.getString("address_title"));
                            addressModel.setMobile(addressObj.getString("user_phone"));
                            addressModel.setZipcode(addressObj.getString("zipcode"));
                            addressModel.setStreet(addressObj.getString("company_street"));
                            addressModel.setStreetNo(addressObj.getString("company_streetNo"));
                            addressModel.setLocality(addressObj.getString("user_locality"));
                            addressModel.setCity(addressObj.getString("city_name"));
                            addressModel.setAddressLatitude(addressObj.getString("address_lat"));
                            addressModel.setAddressLatlong(addressObj.getString("address_long"));
                            AppConstants.addressArrayList.add(addressModel);
                        }
                        // In this path "userLogin" is filled from the server's reply rather than
                        // from anything typed.
                        SharedPreferences.Editor editorLog = getActivity().getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit();
                        editorLog.putString("emailValue", userObj.getString("user_email"));
                        editorLog.putString("passwordValue", userObj.getString("user_pass"));
                        editorLog.commit();
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                        editor.putString("uid", userObj.getString("user_id"));
                        editor.putString("userName", userObj.getString("user_name"));
                        editor.putString("firstName", userObj.getString("first_name"));
                        editor.putString("email", userObj.getString("user_email"));
                        editor.putString("userPhone", userObj.getString("user_phone"));
                        editor.putString("profilePhoen", userObj.getString("user_phone"));
                        // "userpass" and "fid" are written only by this path; the password login
                        // leaves them as they were.
                        editor.putString("userpass", userObj.getString("user_pass"));
                        editor.putString("cmpStreat", userObj.getString("company_street"));
                        editor.putString("company_streetNo", userObj.getString("company_streetNo"));
                        editor.putString("city", userObj.getString("user_city"));
                        editor.putString("postcode", userObj.getString("user_postcode"));
                        editor.putString("lastName", userObj.getString("last_name"));
                        editor.putString("fid", userObj.getString("fb_id"));
                        editor.commit();
                        session.setLogin(true);
                        Toast.makeText(getActivity(), "You are successfully Login", Toast.LENGTH_LONG).show();
                        // Set before startActivity here, whereas checkLogin sets it just after
                        // starting the activity.
                        ActivityNavigation.title = getString(R.string.title_account);
                        startActivity(new Intent(getActivity(), ActivityNavigation.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                if (getActivity() != null) Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Field names match the keys read back from the reply's user object.
                params.put("user_name", fbName);
                params.put("fb_id", fbId);
                params.put("user_email", fbEmail);
                return params;
            }
        };
        // Same timing as checkLogin: 5000 ms for the first attempt and 10000 ms for the single
        // retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    private void showDialog() {
        // The isShowing guard keeps an already visible dialog from being shown again.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    public boolean validateEmail(String email) {
        String EMAIL_PATTERN="^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }
    public void login() {
        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        emailValue = etUName.getText().toString().trim();
        passwordValue = etPassword.getText().toString().trim();
        // Checks run in order: network, empty login id, empty password, network again, and only
        // then checkLogin; the first failing check shows a Snackbar and stops.
        if (!ConnectionDetector.networkStatus(getActivity()))
        {
            showMessage();
        }
        else if (emailValue.length() == 0)
        {
            // Only emptiness is checked; the message allows a phone number, and no email format
            // check is applied here.
            final Snackbar loc = Snackbar.make(layout, "Please Enter  Email Id or Phone Number", Snackbar.LENGTH_LONG);
            View viewEmail = loc.getView();
            // snackbar_text is the support library's id for the Snackbar message view, used here
            // to colour the text red.
            TextView tv = (TextView) viewEmail.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.RED);
            loc.show();
        } else if (passwordValue.length() == 0)
        {
            final Snackbar pass = Snackbar.make(layout, "Please Enter Your Password", Snackbar.LENGTH_LONG);
            View view = pass.getView();
            TextView tvPass = (TextView) view.findViewById(R.id.snackbar_text);
            tvPass.setTextColor(Color.RED);
            pass.show();
        }
        else if (!ConnectionDetector.networkStatus(getActivity())) {
            showMessage();
        } else {
            checkLogin();
        }

    }

    public void goSignUp() {
        startActivity(new Intent(getActivity(), FacebookSignUpActivity.class));
    }

}
