/*
 * Shows the signed-in user's delivery addresses in a list and, for a Facebook user with no phone
 * on record, collects a first address and then verifies the phone with a one-time code. onCreate
 * reuses the shared AppConstants.addressArrayList when it already has entries. Otherwise it posts
 * saved credentials (checkLogin) or Facebook details (checkLoginFAcebook), appends the returned
 * addresses to that list and binds it. The Facebook path opens a form whose city spinner is filled
 * by getLoactionData and whose locality spinner is refilled by getArea on each city pick;
 * submitting runs newfacebook, then addFacebook, then confirmOTP. From the code dialog the user
 * can resend the code, swap the number through showChangeMob and changeMobileNo, or verify via
 * validateOTp, which saves the phone and starts this activity again.
 */
package priretra.in.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;

import priretra.in.R;
import priretra.in.adapter.MyAdreessAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.NonScrollListView;
import priretra.in.core.SessionManager;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.fragment.FragmentHome;
import priretra.in.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form and dialog state lives in plain fields shared between click handlers and Volley callbacks,
 * and every request goes to the queue from AppController.getInstance(), so the callbacks run later
 * than the code that queued them.
 */
public class MyAddressActivity extends AppCompatActivity {
    /**
     * Reassigned by every request method, so each response or error callback dismisses whichever
     * progress dialog was created most recently, which is not always the one its own request
     * showed.
     */
    ProgressDialog pDialog;
    SessionManager session;
    /**
     * checkLogin posts the stored email and password to the first endpoint; checkLoginFAcebook
     * posts the stored Facebook id, name and email to the second.
     */
    private static final String URL_USER_LOGIN = URLConstants.URL_GLOBAL + "phpexpert_login.php";
    private static final String URL_USER_LOGIN_FACEBOOK = URLConstants.URL_GLOBAL + "phpexpert_registered_facebook.php";
    NonScrollListView list;
    ImageView iv_back;
    CustomDialogClass diologInternet;
    /**
     * fid holds the login type read from facebook_details under "status"; onCreate branches on the
     * values "fb" and "normal".
     */
    String fid,cty;
    /**
     * The Facebook address form; addFacebook dismisses it only after the server accepts the
     * address.
     */
    Dialog dialog;
    EditText etAddressTitle, etFbName, etStreet, etStreetNo, etContactNo, etZipCode, etCompany;
    /**
     * Spinners despite the et prefix: etCity lists city names and etLocality lists the delivery
     * areas of the chosen city.
     */
    Spinner etCity, etLocality;
    /**
     * Backing lists for the two spinners; dlvryArea is cleared before each getArea call so that
     * areas from a previously chosen city do not pile up.
     */
    List<String> cityList, dlvryArea;
    /**
     * Form values shared between dialog handlers and request callbacks: getEditText fills the
     * text-field ones, the spinner listeners set city and locality, and showChangeMob can replace
     * phone, so each must be set before the getParams that posts it runs.
     */
    String str, strtNo, company, zipcode, phone, title, city, fullName, id, addressId, latlong, locality, userName,userPhoneChange,lat,otpCode,suc_msg;
    /**
     * diologMobile asks for a new number and diologOTp takes the code; each is dismissed before
     * the other is opened, so only one is on screen at a time.
     */
    Dialog diologMobile, diologOTp;
    TextView txtValueOrderMsg;
    EditText etMobChange,editText_verify_cod;
    Double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        // Same rule as onBackPressed: pop a fragment off the back stack if there is one, otherwise
        // close the activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                else{
                    finish();
                }
            }
        });
        // The list is filled through MyAdreessAdapter over AppConstants.addressArrayList, the
        // shared list that both login calls append to.
        list = (NonScrollListView) findViewById(R.id.myAddressList);
        diologInternet = new CustomDialogClass(MyAddressActivity.this);
        // userPhone is matched below against the four-letter text "null", not a Java null; that
        // value sends a Facebook user to the address and phone form instead of the list.
        SharedPreferences pref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        String userPhone = pref.getString("userPhone", null);
        SharedPreferences prefFace = getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
        fid = prefFace.getString("status", null);
        // With no network only the connection dialog is shown, and no list is bound and no request
        // is made.
        if (!ConnectionDetector.networkStatus(this)) {
            diologInternet.show();
        }
        else {
            // The two login-type checks are separate ifs rather than an else chain; a status that
            // is neither "fb" nor "normal" leaves the list unbound.
            if(fid.equalsIgnoreCase("fb")){
                if(userPhone.equalsIgnoreCase("null")){
                    updateFacebook();
                }
                else if (AppConstants.addressArrayList != null && AppConstants.addressArrayList.size() != 0) {
                    MyAdreessAdapter notifAdapter = new MyAdreessAdapter(MyAddressActivity.this, AppConstants.addressArrayList);
                    list.setAdapter(notifAdapter);
                    notifAdapter.notifyDataSetChanged();
                } else {
                    // An empty shared list makes the Facebook login call reload the account and
                    // its addresses.
                    checkLoginFAcebook();
                }

            }
            if(fid.equalsIgnoreCase("normal")) {
                if (AppConstants.addressArrayList != null && AppConstants.addressArrayList.size() != 0) {
                    MyAdreessAdapter notifAdapter = new MyAdreessAdapter(MyAddressActivity.this, AppConstants.addressArrayList);
                    list.setAdapter(notifAdapter);
                    notifAdapter.notifyDataSetChanged();
                } else {
                    // An empty shared list makes checkLogin post the saved email and password to
                    // fetch the addresses.
                    checkLogin();
                }
            }
        }
    }

    /**
     * Back first unwinds this activity's fragment back stack, one entry per press, and only leaves
     * the activity once that stack is empty.
     */
    @Override
    public void onBackPressed() {
         if (getFragmentManager().getBackStackEntryCount() > 0){
             getFragmentManager().popBackStack();
         }
         else{
             super.onBackPressed();
         }
    }

    /**
     * Posts the email and password saved under userLogin; when the reply has success 0 it caches
     * the profile in user_details and appends every delivery address to
     * AppConstants.addressArrayList before binding the list. The list is appended to, never
     * cleared, so this relies on onCreate calling it only when that list is empty.
     */
    private void checkLogin() {
        pDialog = new ProgressDialog(MyAddressActivity.this);
        pDialog.setMessage("Please wait...");
        // Not cancellable, so the user waits until the response or error callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        session = new SessionManager(MyAddressActivity.this);
        SharedPreferences prefs = getSharedPreferences("userLogin", MODE_PRIVATE);
        final String id = prefs.getString("emailValue", null);
        final String pass = prefs.getString("passwordValue", null);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_USER_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so every path through the reply, including the JSON
                // catch, leaves no spinner on screen.
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    // For this login endpoint 0 marks success; any other value is reported as a
                    // wrong email or password.
                    if (success == 0) {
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
                        // Each element becomes one AddressModel; address_lat goes to the latitude
                        // setter and address_long to setAddressLatlong. A missing key throws
                        // JSONException into the catch, and any entries already added stay in the
                        // shared list.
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
                            addressModel.setLocality(addressObj.getString("user_locality"));
                            addressModel.setStreetNo(addressObj.getString("company_streetNo"));
                            addressModel.setAddressLatitude(addressObj.getString("address_lat"));
                            addressModel.setAddressLatlong(addressObj.getString("address_long"));
                            AppConstants.addressArrayList.add(addressModel);
                        }
                        SharedPreferences prefsface = getApplicationContext().getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
                        final String fid = prefsface.getString("status", null);
                        if (fid.equalsIgnoreCase("normal")) {
                            SharedPreferences.Editor editorUserType = getApplicationContext().getSharedPreferences("facebook_details", Context.MODE_PRIVATE).edit();
                            editorUserType.putString("status", "normal");
                            editorUserType.commit();
                        }
                        if (fid.equalsIgnoreCase("fb")) {
                            SharedPreferences.Editor editorUserType = getApplicationContext().getSharedPreferences("facebook_details", Context.MODE_PRIVATE).edit();
                            editorUserType.putString("status", "fb");
                            editorUserType.commit();
                        }
                        // onCreate reads userPhone from this store on its next start, so this
                        // refresh decides whether a later visit shows the list or the form.
                        SharedPreferences.Editor editor = getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                        editor.putString("uid", uid);
                        editor.putString("userName", userName);
                        editor.putString("address", address);
                        editor.putString("firstName", firstName);
                        editor.putString("email", email);
                        editor.putString("userPhone", userPhone);
                        editor.putString("cmpStreat", cmpStreat);
                        editor.putString("company_streetNo", cmpStreatNo);
                        editor.putString("city", city);
                        editor.putString("postcode", postcode);
                        editor.putString("lastName", lastName);
                        editor.commit();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Email id or Password is not correct", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either branch: a non-empty list is bound, otherwise the user is
                    // asked to add an address, so a failed login with an empty list shows both
                    // messages.
                    if (AppConstants.addressArrayList != null && AppConstants.addressArrayList.size() != 0) {
                        MyAdreessAdapter notifAdapter = new MyAdreessAdapter(MyAddressActivity.this, AppConstants.addressArrayList);
                        list.setAdapter(notifAdapter);
                        notifAdapter.notifyDataSetChanged();
                    } else
                        Toast.makeText(getApplicationContext(), "There is no address in your account please add new address", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, timeouts and server errors included, is reported to the
                // user as a slow connection.
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Posting parameters to  url
                Map<String, String> params = new HashMap<String, String>();
                // id and pass are final locals captured when checkLogin ran, so the body carries
                // the userLogin values as they were at that moment.
                params.put("user_email", id);
                params.put("user_pass", pass);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

    /**
     * Opens the full-screen form for a Facebook user's first address, filled from any earlier
     * field values plus the Facebook user name, then starts the city load that drives the locality
     * spinner.
     */
    public void updateFacebook() {
        cityList = new ArrayList<>();
        dlvryArea = new ArrayList<>();
        dialog = new Dialog(MyAddressActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.update_facebook);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        dialog.setCanceledOnTouchOutside(true);
        // setCancelable(false) comes last, so the back key does not close the form; the cancel
        // button, which finishes the whole activity, or a successful submit are what remove it.
        dialog.setCancelable(false);
        Button btnCncel = (Button) dialog.findViewById(R.id.btnFbAdd);
        Button btnUpdate = (Button) dialog.findViewById(R.id.btnFbOpdate);
        etStreetNo = (EditText) dialog.findViewById(R.id.etFbStreetNo);
        etAddressTitle = (EditText) dialog.findViewById(R.id.etAddressTitle);
        etStreet = (EditText) dialog.findViewById(R.id.etFbStreet);
        etFbName = (EditText) dialog.findViewById(R.id.etFbName);
        etCity = (Spinner) dialog.findViewById(R.id.etFbCity);
        etZipCode = (EditText) dialog.findViewById(R.id.etFbZipCode);
        etCompany = (EditText) dialog.findViewById(R.id.etFbCompany);
        etContactNo = (EditText) dialog.findViewById(R.id.etFbContactNo);
        etLocality = (Spinner) dialog.findViewById(R.id.etFbLocality);
        SharedPreferences prefsface = getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
        String fid = prefsface.getString("fid", null);
        String userName = prefsface.getString("userName", null);
        // On a first open these fields are still null, which an EditText shows as empty text; they
        // hold values only when the form is built again after getEditText captured them.
        etStreetNo.setText(strtNo);
        etStreet.setText(str);
        etZipCode.setText(zipcode);
        etCompany.setText(company);
        etAddressTitle.setText(title);
        etContactNo.setText(phone);
        etFbName.setText(userName);
        dialog.show();
        dlvryArea = new ArrayList<String>();
        cityList = new ArrayList<String>();
        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the whole activity, not just the dialog, since the form is the
                // only thing this screen shows on this path.
                finish();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked again at submit time because the form can stay open long
                // after onCreate checked it.
                if (!ConnectionDetector.networkStatus(MyAddressActivity.this)) {
                    CustomDialogClass diolog = new CustomDialogClass(MyAddressActivity.this);
                    diolog.show();
                } else {
                    newfacebook();
                }
            }
        });
        // Without network the spinners stay empty, and newfacebook then refuses the submit because
        // locality and city are never set.
        if (!ConnectionDetector.networkStatus(this)) {
            CustomDialogClass diologInternet = new CustomDialogClass(MyAddressActivity.this);
            diologInternet.show();
        } else {
            getLoactionData();
        }
    }

    /*
    * This method fetch city data from
    * server and store it in cityList
    *  and later show it in spinner
    * */
    public void getLoactionData() {
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response == null) {
                    Toast.makeText(getApplicationContext(), "Response is null", Toast.LENGTH_LONG).show();
                } else {
                    // A malformed element is logged and skipped; the adapter is rebuilt and
                    // reattached on every pass, so after the loop the spinner holds every city
                    // name read.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = null;
                        try {
                            obj = response.getJSONObject(i);
                            cityList.add(obj.getString("cityName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, cityList);
                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        etCity.setAdapter(dataAdapter);
                        // Preselects the city typed on the home screen when that field exists;
                        // ArrayAdapter.getPosition returns -1 if that text is not one of the
                        // names.
                        String cit = FragmentHome.etLoc == null ? null : FragmentHome.etLoc.getText().toString();
                        if (cit != null) {
                            int spinnerPosition = dataAdapter.getPosition(cit);
                            etCity.setSelection(spinnerPosition);
                        }
                        // Picking a city records it, empties the old areas and calls getArea for
                        // the new city, which in turn fills the locality spinner.
                        etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // On selecting a spinner item
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                city = etCity.getSelectedItem().toString();
                                dlvryArea.clear();
                                getArea();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonLoc.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonLoc);
    }

    /**
     * Captures the form, then checks rules in a fixed order and reports only the first that fails;
     * for example a blank title with a 9-digit phone reports just the title. Only when every rule
     * passes is addFacebook called.
     */
    public void newfacebook() {
        getEditText();
        if (title.length() == 0) {
            Toast.makeText(getApplicationContext(), " Address Title Eg Home/Office can not be empty", Toast.LENGTH_LONG).show();
        } else if (fullName.length() == 0) {
            Toast.makeText(getApplicationContext(), " Full Name can not be empty", Toast.LENGTH_LONG).show();
        } else if (str.length() == 0) {
            Toast.makeText(getApplicationContext(), " Apartment/Locality can not be empty", Toast.LENGTH_LONG).show();
        } else if (locality == null || locality.length() == 0) {
            Toast.makeText(getApplicationContext(), " Please select locality", Toast.LENGTH_LONG).show();
        } else if (strtNo.length() == 0) {
            Toast.makeText(getApplicationContext(), " Flat No can not be empty", Toast.LENGTH_LONG).show();
        } else if (city == null || city.length() == 0) {
            Toast.makeText(getApplicationContext(), " City can not be empty", Toast.LENGTH_LONG).show();
        } else if (phone.length() != 10) {
            Toast.makeText(getApplicationContext(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
        } else {
            addFacebook();
        }
    }

    /**
     * Copies the text fields into the shared strings; city and locality are left alone because the
     * spinners own them.
     */
    public void getEditText() {
        title = etAddressTitle.getText().toString();
        company = etCompany.getText().toString();
        str = etStreet.getText().toString();
        strtNo = etStreetNo.getText().toString();
        zipcode = etZipCode.getText().toString();
        phone = etContactNo.getText().toString();
        fullName = etFbName.getText().toString();
    }

    /*
       * Making request to server
       * This method make request to
       * server to store customer information
       *  into database
       * */
    public void addFacebook() {
        // Not cancellable, so it blocks the form until one of the callbacks dismisses it.
        pDialog = new ProgressDialog(MyAddressActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLConstants.URL_ADD_FACEBOOK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int success = jObj.getInt("success");
                            // Unlike the login calls, this endpoint uses success 1 to mean the
                            // address was stored.
                            Log.d("success", String.valueOf(success));
                            pDialog.dismiss();
                            if (success == 1) {
                                // The server's address_id becomes both the stored payment address
                                // id and the id of the new list entry.
                                addressId = jObj.getString("address_id");
                                getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit().putString("id", addressId).commit();
                                AddressModel addressModel = new AddressModel();
                                // Joins five values with commas: strtNo "A", str "B", locality
                                // "C", city "D", zipcode "E" give "A,B,C,D,E", the same text
                                // getParams saved as the payment address.
                                addressModel.setAddress(strtNo + "," + str + "," + locality+","+ city +","+ zipcode);
                                addressModel.setAddressTitle(title);
                                addressModel.setMobile(phone);
                                addressModel.setZipcode(zipcode);
                                addressModel.setCompany(company);
                                addressModel.setStreetNo(strtNo);
                                addressModel.setId(addressId);
                                addressModel.setStreet(str);
                                addressModel.setCity(city);
                                addressModel.setZipcode(zipcode);
                                addressModel.setLocality(locality);
                                // Appended to the shared list and rebound at once, so the new
                                // address shows without another server round trip.
                                AppConstants.addressArrayList.add(addressModel);
                                MyAdreessAdapter notifAdapter = new MyAdreessAdapter(MyAddressActivity.this, AppConstants.addressArrayList);
                                list.setAdapter(notifAdapter);
                                notifAdapter.notifyDataSetChanged();
                                // The code dialog is opened first and the address form dismissed
                                // after it, so the screen never drops back to the bare list.
                                confirmOTP();
                                dialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                // A rejection leaves the form open with its values, so the user
                                // can correct them and submit again.
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the payment_address values below
                // are written before any reply arrives and remain even if the server rejects the
                // address.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref = getApplicationContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
                String id = pref.getString("uid", null);
                SharedPreferences prefsface = getApplicationContext().getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
                // fb_id, user name and email come from facebook_details, so user_name is the
                // stored Facebook name and the typed full name is only used by newfacebook's
                // emptiness check.
                String fid = prefsface.getString("fid", null);
                String userName = prefsface.getString("userName", null);
                String email = prefsface.getString("email", null);
                Log.d("fb_id", fid);
                Log.d("user_locality", locality);
                // Text fields are read again here, so the body carries whatever the fields hold
                // when Volley builds the request.
                company = etCompany.getText().toString();
                str = etStreet.getText().toString();
                strtNo = etStreetNo.getText().toString();
                zipcode = etZipCode.getText().toString();
                phone = etContactNo.getText().toString();
                params.put("user_name", userName);
                params.put("company_street", str);
                params.put("company_streetNo", strtNo);
                params.put("user_postcode", zipcode);
                params.put("user_city", city);
                // The address title goes out as CompanyName and the company field as
                // GustUserLandlineAdress, while payment_address stores the title under company.
                params.put("CompanyName", title);
                params.put("GustUserLandlineAdress", company);
                params.put("user_phone", phone);
                params.put("user_email", email);
                params.put("user_locality", locality);
                params.put("fb_id", fid);
                params.put("user_id", id);
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit();
                editor.putString("address", strtNo + "," + str + ","   + locality+"," + city +","+ zipcode);
                editor.putString("phone", phone);
                editor.putString("str", str);
                editor.putString("company", title);
                editor.putString("strtNo", strtNo);
                editor.putString("profilePhoen", phone);
                editor.putString("cty", city);
                editor.putString("zipcode", zipcode);
                editor.putString("locality", locality);
                editor.commit();
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a fresh, non-cancellable code dialog on each call and shows the current phone in its
     * message, so after a number change it names the new number. Resend, change number and verify
     * are its three actions.
     */
    public void confirmOTP() {
        diologOTp = new Dialog(MyAddressActivity.this);
        diologOTp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diologOTp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diologOTp.setContentView(R.layout.phone_vrification_popup);
        diologOTp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        diologOTp.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        diologOTp.setCanceledOnTouchOutside(false);
        diologOTp.setCancelable(false);
        diologOTp.show();
        Button btnUpdate = (Button) diologOTp.findViewById(R.id.btnVerify);
        txtValueOrderMsg = (TextView) diologOTp.findViewById(R.id.txtValueOrderMsg);
        editText_verify_cod = (EditText) diologOTp.findViewById(R.id.editText_verify_code);
        TextView changeNum = (TextView) diologOTp.findViewById(R.id.txtChange);
        TextView resend = (TextView) diologOTp.findViewById(R.id.txtResend);
        txtValueOrderMsg.setText("OTP Sent on this  " + phone);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });
        changeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code dialog is closed before the number dialog opens; showChangeMob and
                // changeMobileNo both end by calling confirmOTP again.
                diologOTp.dismiss();
                showChangeMob();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpCode = editText_verify_cod.getText().toString();
                // An empty code is refused locally; otherwise the typed code, kept in otpCode, is
                // what validateOTp posts.
                if (otpCode.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter otp number", Toast.LENGTH_SHORT).show();
                } else {
                    validateOTp();
                }
            }
        });

    }

    /**
     * Posts only the user_id from user_details; the code dialog stays open and the server's
     * message is shown whether it reports success or failure.
     */
    private void resendOTP() {
        pDialog = new ProgressDialog(MyAddressActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_RESEND_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    // success 1 carries success_msg and anything else carries error_msg; both are
                    // shown as a toast.
                    if (success == 1) {
                        suc_msg = jObj.getString("success_msg");
                        Toast.makeText(getApplicationContext(), "" + suc_msg, Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    pDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Posting parameters to  url
                SharedPreferences pref = getApplicationContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
                String id = pref.getString("uid", null);
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Asks for a replacement number and shows the old one from phone. The update button writes the
     * entry into phone before checking it, and cancel returns to a newly built code dialog.
     */
    public void showChangeMob() {
        diologMobile = new Dialog(MyAddressActivity.this);
        diologMobile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diologMobile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diologMobile.setContentView(R.layout.mobile_popup);
        diologMobile.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        diologMobile.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        diologMobile.setCanceledOnTouchOutside(false);
        diologMobile.setCancelable(false);
        Button btnUpdate = (Button) diologMobile.findViewById(R.id.btnMobileUpdate);
        Button btnCancel = (Button) diologMobile.findViewById(R.id.btnMobileCancelg);
        etMobChange = (EditText) diologMobile.findViewById(R.id.etMob);
        TextView oldNum = (TextView) diologMobile.findViewById(R.id.txtError);
        oldNum.setText("Old No : " + phone);
        diologMobile.show();
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = etMobChange.getText().toString();
                // Empty and wrong-length entries get separate messages; for example "12345678901"
                // (11 characters) fails the length check.
                if (phone.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter mobile  number", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 10) {
                    Toast.makeText(getApplicationContext(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
                } else {
                    changeMobileNo();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diologMobile.dismiss();
                confirmOTP();

            }
        });
    }

    /**
     * Posts the new phone with the user id. On success 1 the number dialog closes and a new code
     * dialog opens naming the new number; on failure the number dialog stays open for another
     * attempt.
     */
    private void changeMobileNo() {
        pDialog = new ProgressDialog(MyAddressActivity.this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_CHANGE_MOBILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    if (success == 1) {
                        suc_msg = jObj.getString("success_msg");
                        Toast.makeText(getApplicationContext(), "" + suc_msg, Toast.LENGTH_LONG).show();
                        diologMobile.dismiss();
                        confirmOTP();
                    } else {
                        pDialog.dismiss();
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    pDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Posting parameters to  url
                SharedPreferences pref = getApplicationContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
                String id = pref.getString("uid", null);
                userName = userPhoneChange;
                Map<String, String> params = new HashMap<String, String>();
                // phone already holds the number typed in showChangeMob, which validateOTp later
                // posts and saves as well.
                params.put("user_phone", phone);
                params.put("user_id", id);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Posts the typed code, the user id and the current phone. On success 1 the phone is saved as
     * userPhone, which moves onCreate off the form path on the next start, and a new instance of
     * this activity is started to show the list.
     */
    private void validateOTp() {
        pDialog = new ProgressDialog(MyAddressActivity.this);
        // Unlike the other progress dialogs this one keeps the default cancellable setting, so the
        // back key can hide it while the request runs.
        pDialog.setMessage("Please wait...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_PHONE_VERIFY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    if (success == 1) {
                        String suc_msg = jObj.getString("success_msg");
                        Toast.makeText(getApplicationContext(), suc_msg, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                        editor.putString("userPhone", phone);
                        editor.commit();
                        // The new instance runs onCreate again; the shared list already holds the
                        // address added by addFacebook, so it binds that list directly.
                        Intent intent = new Intent(getApplicationContext(), MyAddressActivity.class);
                        startActivity(intent);
                        diologOTp.dismiss();
                    } else {
                        pDialog.dismiss();
                        // A rejected code leaves the code dialog open so the user can type another
                        // code or request a resend.
                        Toast.makeText(getApplicationContext(), "Sorry ! This OTP Number is not regsitered with us, please provide another OTP Number!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    pDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Posting parameters to  url
                SharedPreferences pref = getApplicationContext().getSharedPreferences("otp_Details", Context.MODE_PRIVATE);
                SharedPreferences prefddss = getApplicationContext().getSharedPreferences("user_details", Context.MODE_PRIVATE);
                String id = prefddss.getString("uid", null);
                Map<String, String> params = new HashMap<String, String>();
                params.put("smsOTPUser", otpCode);
                params.put("user_id", id);
                params.put("user_phone", phone);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Fetches the delivery areas for the selected city and fills the locality spinner, appending
     * each element's delivery_areaName to dlvryArea, which the city listener has just cleared.
     */
    public void getArea() {
        pDialog = new ProgressDialog(MyAddressActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // The city is URL-encoded into the query string, so "New Town" is sent as New%20Town.
        String URL_GET_LOCALITY = URLConstants.URL_GLOBAL + "phpexpert_locality.php?where=" + Uri.encode(city);
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pDialog.dismiss();
                if (response == null) {
                    Toast.makeText(getApplicationContext(), "Response is null", Toast.LENGTH_LONG).show();
                } else {
                    // As with cities, a malformed element is skipped and the adapter is rebuilt on
                    // each pass, so after the loop the spinner holds every area read.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = null;
                        try {
                            obj = response.getJSONObject(i);
                            dlvryArea.add(obj.getString("delivery_areaName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, dlvryArea);
                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        etLocality.setAdapter(dataAdapter);
                        // Preselects the area typed in the home screen's zip code field when it
                        // exists; text not found in the list gives position -1.
                        String area = FragmentHome.etZipCode == null ? null : FragmentHome.etZipCode.getText().toString();
                        if (area != null) {
                            int spinnerPosition = dataAdapter.getPosition(area);
                            etLocality.setSelection(spinnerPosition);
                        }
                        // locality is set only here, so newfacebook blocks the submit until an
                        // area has been selected.
                        etLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // On selecting a spinner item
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                locality = etLocality.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        });
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonZip.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonZip);
    }

    /**
     * Posts the Facebook id, name and email stored in facebook_details. On success 0 it appends
     * the delivery addresses to the shared list, caches the profile in user_details, and stores
     * the returned email and user_pass under the userLogin keys that checkLogin posts.
     */
    private void checkLoginFAcebook() {
        pDialog = new ProgressDialog(MyAddressActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        session = new SessionManager(MyAddressActivity.this);
        SharedPreferences prefs = getSharedPreferences("userLogin", MODE_PRIVATE);
        final String id = prefs.getString("emailValue", null);
        final String pass = prefs.getString("passwordValue", null);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_USER_LOGIN_FACEBOOK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    // As with checkLogin, 0 marks success here; other values only dismiss the
                    // progress dialog, with no message.
                    if (success == 0) {
                        JSONObject userObj = jObj.getJSONObject("user");
                        String uid = userObj.getString("user_id");
                        String fid = userObj.getString("fb_id");
                        String userName = userObj.getString("user_name");
                        String firstName = userObj.getString("first_name");
                        String email = userObj.getString("user_email");
                        String userPhone = userObj.getString("user_phone");
                        String cmpStreat = userObj.getString("company_street");
                        String cmpStreatNo = userObj.getString("company_streetNo");
                        String city = userObj.getString("user_city");
                        String user_pass = userObj.getString("user_pass");
                        String postcode = userObj.getString("user_postcode");
                        String lastName = userObj.getString("last_name");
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
                        // These are the userLogin keys that checkLogin reads, so the account can
                        // later load through the email login as well.
                        SharedPreferences.Editor editorLog = getApplicationContext().getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit();
                        editorLog.putString("emailValue", email);
                        editorLog.putString("passwordValue", user_pass);
                        editorLog.commit();
                        SharedPreferences.Editor editor2 = getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                        editor2.putString("uid", uid);
                        editor2.putString("userName", userName);
                        editor2.putString("firstName", firstName);
                        editor2.putString("email", email);
                        editor2.putString("userPhone", userPhone);
                        // The phone is stored under both userPhone and profilePhoen; onCreate
                        // checks userPhone against "null" on the next start.
                        editor2.putString("profilePhoen", userPhone);
                        editor2.putString("userpass", user_pass);
                        editor2.putString("cmpStreat", cmpStreat);
                        editor2.putString("company_streetNo", cmpStreatNo);
                        editor2.putString("city", city);
                        editor2.putString("postcode", postcode);
                        editor2.putString("lastName", lastName);
                        editor2.putString("fid", fid);
                        editor2.commit();
                        SharedPreferences prefsface = getSharedPreferences("fb_logic", Context.MODE_PRIVATE);
                        String fbWhich = prefsface.getString("fbWhich", null);
                    } else {
                        pDialog.dismiss();
                    }
                    // The list is bound after either branch, even when it is empty, and no message
                    // is shown for an empty or failed result.
                    MyAdreessAdapter notifAdapter = new MyAdreessAdapter(MyAddressActivity.this, AppConstants.addressArrayList);
                    list.setAdapter(notifAdapter);
                    notifAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure is reported as a slow connection, and the list stays
                // unbound.
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Posting parameters to  url
                Map<String, String> params = new HashMap<String, String>();
                // The userLogin email and password read above are not part of this body; only the
                // three Facebook values are posted.
                SharedPreferences prefface = getApplicationContext().getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
                String fidUser = prefface.getString("fid", null);
                String fName = prefface.getString("userName", null);
                String fEmail = prefface.getString("email", null);
                params.put("user_name", fName);
                params.put("fb_id", fidUser);
                params.put("user_email", fEmail);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }


}
