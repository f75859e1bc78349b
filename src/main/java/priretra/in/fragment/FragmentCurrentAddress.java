/*
 * Shows the signed-in user's saved delivery addresses in a list. A Facebook user with no phone on
 * record instead gets a form to add a first address and must verify the phone by one-time code
 * before checkout opens. onCreateView reads the chosen restaurant from preferences and fetches its
 * delivery areas into the shared `area` list. It then either reuses AppConstants.addressArrayList
 * or logs in again, by email/password or by Facebook, to refill that list. In the Facebook form,
 * cities load first, then localities for the picked city, and a locality is accepted only if it is
 * in `area`; a successful save opens the OTP dialog, which can resend the code or switch to a
 * change-number dialog and back. All requests go through the shared Volley queue, and their
 * callbacks hand results on through fields such as city, locality, phone and pDialog, which later
 * steps read.
 */
package priretra.in.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.activity.ActivityCheckOut;
import priretra.in.adapter.DeliveryAdreessAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.NonScrollListView;
import priretra.in.core.SessionManager;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddressModel;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields that the dialogs, the form checks and the Volley
 * callbacks write and read across separate calls, so call order matters. city and locality are set
 * only by spinner listeners, and phone only by getEditText or the change-number dialog.
 */
public class FragmentCurrentAddress extends Fragment {
    /**
     * Static, so it is shared by the class rather than owned by one instance. It is reassigned on
     * every onCreateView, and each path that fills AppConstants.addressArrayList binds a new
     * DeliveryAdreessAdapter to it.
     */
    public static NonScrollListView list;

    /**
     * Delivery area names of the current restaurant, appended to by getDelivryArea and
     * getDelivryAreaVlid. newfacebook accepts a picked locality only when this list contains it.
     * It is replaced by an empty list in onCreateView and is not cleared anywhere else.
     */
    public static List<String> area;

    public TextView txtPlaceOr;

    String id;

    /**
     * Shown in place of any request when ConnectionDetector reports no network as the view is
     * created.
     */
    CustomDialogClass diologInternet;

    /**
     * A single slot shared by every request. Each request stores a new ProgressDialog here, so a
     * callback dismisses whichever dialog was created most recently.
     */
    ProgressDialog pDialog;


    /**
     * City names for the etCity spinner, filled by getLoactionData. updateFacebook replaces it
     * with a new list each time the form opens.
     */
    List<String> cityList;

    /**
     * Restaurant id taken from the SearchHotelModel saved as JSON. It is appended to the
     * delivery-area URL in both delivery-area fetches.
     */
    String resdID;

    Spinner etCity;

    /**
     * Localities of the selected city. Cleared on each city selection and then refilled by
     * getArea, so the spinner never mixes two cities.
     */
    List<String> dlvryArea;

    Spinner etLocality;

    public TextView txtPlaceOrder;

    /**
     * The full-screen Facebook address form built by updateFacebook. addFacebook dismisses it once
     * the server accepts the address.
     */
    Dialog dialog;

    /**
     * OTP entry dialog. confirmOTP builds a new one each time it is called, including after the
     * change-number dialog closes.
     */
    Dialog diologOTp;

    /**
     * Code typed in the OTP dialog. It is captured on the Verify tap and posted later by
     * validateOTp's getParams.
     */
    String otpCode;

    /**
     * Change-number dialog opened from the OTP dialog. changeMobileNo dismisses it only when the
     * server reports success.
     */
    Dialog diologMobile;

    EditText editText_verify_cod;

    String suc_msg;

    /**
     * Set only by the locality spinner listener in getArea. It stays null until a locality has
     * been selected, which newfacebook checks before anything else uses it.
     */
    String locality;

    String street;

    String streetNo;

    String cty;

    String userPhoneChange;

    String userName;

    AlertDialog alertDialog;

    TextView txtAreaDelivery;

    TextView txtMSg;

    String fid;

    String cityFb;

    String araeFb;

    String strtNo;

    String str;

    /**
     * Set only by the city spinner listener. It is sent as user_city and becomes the fourth part
     * of the saved address text.
     */
    String city;

    String zipcode;

    String company;
    String tile;
    /**
     * Mobile number from the form's contact box or the change-number box. The OTP dialog shows it,
     * and addFacebook, validateOTp and changeMobileNo send it.
     */
    String phone;
    String fullName;

    EditText etStreetNo;

    EditText etContactNo;

    EditText etAddressTitle;

    EditText etStreet;

    EditText etZipCode;

    EditText etMobChange;

    EditText etFbName;

    EditText etCompany;

    /**
     * Server id of the address addFacebook just created. It is stored under payment_address and
     * set on the new AddressModel.
     */
    String addressId;

    SessionManager session;

    /**
     * Facebook login endpoint used by checkLoginFAcebook. It is posted name, Facebook id and email
     * rather than a password.
     */
    private static final String URL_USER_LOGIN_FACEBOOK = URLConstants.URL_GLOBAL + "phpexpert_registered_facebook.php";

    /**
     * Email/password login endpoint used by checkLogin.
     */
    private static final String URL_USER_LOGIN = URLConstants.URL_GLOBAL + "phpexpert_login.php";


    /**
     * Runs each time the view is created. It picks one of three paths: show the cached address
     * list, log in again to refill it, or open the Facebook address form.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_current_address, container, false);
        list = (NonScrollListView) view.findViewById(R.id.addressList);
        diologInternet = new CustomDialogClass(getActivity());

        // The area list starts empty on each view creation; the delivery-area fetches started
        // below fill it asynchronously.
        area = new ArrayList<String>();

        // The restaurant is kept as Gson JSON under MyObject in the default preferences, while the
        // user's phone is kept in the user_details file.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userPhone = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("userPhone", null);
        final Gson gson = new Gson();
        String json = sharedPrefs.getString("MyObject", null);

        dialog = new Dialog(getContext());

        // Gson returns null for a null JSON string, so a restaurant must have been saved under
        // MyObject before this fragment opens; otherwise getId is called on null.
        SearchHotelModel findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        resdID = findRestaurantBean.getId();

        // status holds "fb" or "normal" and decides the login path below. Both checks call
        // equalsIgnoreCase on it, so the key must exist before this view is created.
        fid = getActivity().getSharedPreferences("facebook_details", Context.MODE_PRIVATE).getString("status",
                null);

        // When offline, only the no-internet dialog appears; no list is bound and no area is
        // fetched.
        if (!ConnectionDetector.networkStatus(getActivity())) {
            diologInternet.show();
        } else {
            // Started first, so area is usually filled by the time a user picks a locality in the
            // Facebook form.
            getDelivryArea();
            if (fid.equalsIgnoreCase("fb")) {
                // The literal text "null" stored as the phone marks a Facebook user without a
                // number. That user gets the address form instead of the list.
                if (userPhone.equalsIgnoreCase("null")) {
                    updateFacebook();
                } else {
                    // An empty or absent cached list triggers a fresh Facebook login, which
                    // rebuilds the list from the server reply.
                    if (AppConstants.addressArrayList == null || AppConstants.addressArrayList.size() == 0) {
                        checkLoginFAcebook();
                    } else {

                        // The cached list from an earlier screen is bound directly, with no
                        // request.
                        DeliveryAdreessAdapter notifAdapter = new DeliveryAdreessAdapter(getActivity(), AppConstants.addressArrayList);
                        list.setAdapter(notifAdapter);
                        notifAdapter.notifyDataSetChanged();

                        // Requests the same delivery areas again. Both fetches append to area, so
                        // in this branch area ends up holding each name twice.
                        getDelivryAreaVlid();
                    }
                }
            }

            // Checked separately from the "fb" case, so a status matching neither value shows no
            // list at all.
            if (fid.equalsIgnoreCase("normal")) {
                if (AppConstants.addressArrayList == null || AppConstants.addressArrayList.size() == 0) {
                    // Email/password users with no cached addresses log in again to reload them.
                    checkLogin();
                } else {
                    DeliveryAdreessAdapter notifAdapter = new DeliveryAdreessAdapter(getActivity(), AppConstants.addressArrayList);
                    list.setAdapter(notifAdapter);
                    notifAdapter.notifyDataSetChanged();

                    getDelivryAreaVlid();
                }
            }
        }


        return view;
    }

    /**
     * Re-posts the stored email and password. When the reply's success field is 0, it appends each
     * returned delivery address to AppConstants.addressArrayList, binds the list, and rewrites the
     * user_details and facebook_details preferences.
     */
    private void checkLogin() {
        // Cannot be cancelled by back or an outside touch, so the list stays covered until the
        // reply or error arrives.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Credentials saved in the userLogin file when the user signed in. checkLoginFAcebook also
        // writes these keys.
        SharedPreferences prefs = getActivity().getSharedPreferences("userLogin", Context.MODE_PRIVATE);
        final String id = prefs.getString("emailValue", null);
        final String pass = prefs.getString("passwordValue", null);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_USER_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

                    // This endpoint reports a good login with success 0, while the add-address,
                    // OTP, resend and change-mobile endpoints use 1.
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

                        // Every getString below throws JSONException when its key is absent. That
                        // jumps to the catch and leaves only the addresses added so far in the
                        // list.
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
                            addressModel.setLocality(addressObj.getString("user_locality"));
                            addressModel.setAddressLatitude(addressObj.getString("address_lat"));
                            addressModel.setAddressLatlong(addressObj.getString("address_long"));
                            // Appended without clearing first. onCreateView calls this method only
                            // when the cached list is null or empty.
                            AppConstants.addressArrayList.add(addressModel);


                            // A new adapter is bound after each address, so after the loop the
                            // list shows all of them. With zero addresses the loop body never runs
                            // and no adapter is set.
                            if (AppConstants.addressArrayList != null && AppConstants.addressArrayList.size() != 0) {

                                DeliveryAdreessAdapter notifAdapter = new DeliveryAdreessAdapter(getActivity(), AppConstants.addressArrayList);
                                list.setAdapter(notifAdapter);
                                notifAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "There is no address addedd in your Account", Toast.LENGTH_SHORT).show();
                            }


                        }

                        // Marks the user as an email/password user, so the next onCreateView takes
                        // the "normal" path.
                        SharedPreferences.Editor editorUserType = getActivity().getSharedPreferences("facebook_details", Context.MODE_PRIVATE).edit();
                        editorUserType.putString("status", "normal");
                        editorUserType.commit();


                        // Profile fields from the reply overwrite user_details. Later requests
                        // read the stored uid from here as user_id.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();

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
                        // A fixed message is shown instead of any text from the server.
                        String errorMsg = "Email id or Password is not correct";

                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks success, user or an address key, ends
                    // here with the parser message in a toast.
                    e.printStackTrace();
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // Every Volley error, including timeouts and server error codes, shows the same
                // slow-connection message.
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the POST body, using the id and pass
                // captured when checkLogin started.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", id);
                params.put("user_pass", pass);


                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // A 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);


    }

    /**
     * Builds and shows the full-screen address form for a Facebook user with no phone. Its buttons
     * either finish the activity or validate and save; the city spinner is filled afterwards by
     * getLoactionData.
     */
    public void updateFacebook() {
        // New lists each time the form opens, so a reopened form does not keep entries from the
        // previous run.
        dlvryArea = new ArrayList<>();
        cityList = new ArrayList<>();

        // requestWindowFeature must come before setContentView, or Android throws when the content
        // has already been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.update_facebook);
        // Set after setContentView so the window fills the screen instead of wrapping the layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        dialog.setCanceledOnTouchOutside(true);
        // Applied last, so the back key does not close the form; it leaves only through its two
        // buttons or a successful save.
        dialog.setCancelable(false);

        // The button with id btnFbAdd acts as cancel: tapping it finishes the hosting activity.
        Button btnCncel = (Button) dialog.findViewById(R.id.btnFbAdd);
        Button btnUpdate = (Button) dialog.findViewById(R.id.btnFbOpdate);
        etStreetNo = (EditText) dialog.findViewById(R.id.etFbStreetNo);
        etAddressTitle = (EditText) dialog.findViewById(R.id.etAddressTitle);
        txtMSg = (TextView) dialog.findViewById(R.id.txt);
        txtAreaDelivery = (TextView) dialog.findViewById(R.id.txtAreaDelivery);

        etStreet = (EditText) dialog.findViewById(R.id.etFbStreet);
        etFbName = (EditText) dialog.findViewById(R.id.etFbName);
        etCity = (Spinner) dialog.findViewById(R.id.etFbCity);
        etZipCode = (EditText) dialog.findViewById(R.id.etFbZipCode);
        etCompany = (EditText) dialog.findViewById(R.id.etFbCompany);
        etContactNo = (EditText) dialog.findViewById(R.id.etFbContactNo);
        etLocality = (Spinner) dialog.findViewById(R.id.etFbLocality);

        cityFb = getContext().getSharedPreferences("city", Context.MODE_PRIVATE).getString("city", null);
        araeFb = getContext().getSharedPreferences("area", Context.MODE_PRIVATE).getString("area", null);

        SharedPreferences prefsface = getActivity().getSharedPreferences("facebook_details", Context.MODE_PRIVATE);

        prefsface.getString("fid", null);
        String userName = prefsface.getString("userName", null);

        // Fills the boxes from fields left by an earlier save. On the first opening these are
        // null, and TextView shows null as empty text.
        etStreetNo.setText(strtNo);
        etStreet.setText(str);
        etZipCode.setText(zipcode);
        etCompany.setText(company);

        etAddressTitle.setText(tile);

        etContactNo.setText(phone);
        // The name comes from the facebook_details preferences, not from the server.
        etFbName.setText(userName);

        // Shown before the cities load, so the spinners fill in while the form is already visible.
        dialog.show();

        dlvryArea = new ArrayList<>();
        cityList = new ArrayList<>();


        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity closes the form along with the whole screen; no address
                // is saved.
                getActivity().finish();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The connection is checked again at tap time, since the network may have dropped
                // since the form opened.
                if (!ConnectionDetector.networkStatus(getContext())) {
                    CustomDialogClass diolog = new CustomDialogClass(getActivity());
                    diolog.show();
                } else {
                    newfacebook();
                }

            }
        });


        // Cities are requested only when online. When offline, the spinners stay empty and
        // newfacebook later rejects the form for a missing locality.
        if (!ConnectionDetector.networkStatus(getContext())) {
            CustomDialogClass diologInternet = new CustomDialogClass(getActivity());
            diologInternet.show();
        } else {
            getLoactionData();
        }
    }

    /**
     * Reads the boxes and checks them in a fixed order, showing a toast only for the first
     * failure. The address is saved only when the picked locality is among the restaurant's
     * delivery areas.
     */
    public void newfacebook() {
        getEditText();
        // getEditText has just set these from EditText text, so they are non-null; only city and
        // locality can still be null.
        if (tile.length() == 0) {
            Toast.makeText(getContext(), " Address Title Eg  Home/Office can not be empty", Toast.LENGTH_LONG).show();
        } else if (fullName.length() == 0) {
            Toast.makeText(getContext(), " Full Name can not be empty", Toast.LENGTH_LONG).show();
        } else if (str.length() == 0) {
            Toast.makeText(getContext(), " Apartment/Locality can not be empty", Toast.LENGTH_LONG).show();
        } else if (locality == null || locality.length() == 0) {
            Toast.makeText(getContext(), " Please select locality", Toast.LENGTH_LONG).show();
        } else if (streetNo.length() == 0) {
            Toast.makeText(getContext(), " Flat No can not be empty", Toast.LENGTH_LONG).show();
        } else if (city == null || city.length() == 0) {
            Toast.makeText(getContext(), " City can not be empty", Toast.LENGTH_LONG).show();
        } else if (phone.length() != 10) {
            Toast.makeText(getContext(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
        } else {
            // List.contains uses equals, so the spinner text must match an area name exactly,
            // including case and spacing.
            if (area.contains(locality)) {
                addFacebook();

            } else {
                // Show the areas the restaurant delivers to
                String dlvry = "";
                // Joins every delivery area with a trailing comma: areas "Sector 1" and "Sector 2"
                // give "Sector 1,Sector 2,".
                for (int i = 0; i < area.size(); i++) {
                    dlvry += area.get(i) + ",";
                }

                txtMSg.setVisibility(View.VISIBLE);
                txtAreaDelivery.setVisibility(View.VISIBLE);
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);
                // The shake draws attention to the locality spinner, whose value is outside the
                // delivery areas.
                etLocality.startAnimation(shake);

                // Appends the text of FragmentHome's static etLoc box, so that box must exist from
                // the home screen when this runs.
                txtAreaDelivery.setText(dlvry + " orderhub  " + FragmentHome.etLoc.getText().toString());
            }
        }
    }

    /**
     * Copies the text boxes into fields for validation and saving. city and locality are not read
     * here because only the spinner listeners set them.
     */
    public void getEditText() {
        tile = etAddressTitle.getText().toString();
        company = etCompany.getText().toString();
        str = etStreet.getText().toString();
        streetNo = etStreetNo.getText().toString();
        zipcode = etZipCode.getText().toString();
        phone = etContactNo.getText().toString();
        fullName = etFbName.getText().toString();
    }

    /**
     * Posts the new address. When success is 1, it stores the returned id, appends the address to
     * the shared list, opens the OTP dialog and closes the form; any other result shows the
     * server's error_msg.
     */
    public void addFacebook() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLConstants.URL_ADD_FACEBOOK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jObj = new JSONObject(s);
                            int success = jObj.getInt("success");

                            // Dismissed before the branch, so the dismiss calls in the else and
                            // catch paths act on an already closed dialog.
                            pDialog.dismiss();

                            if (success == 1) {
                                addressId = jObj.getString("address_id");
                                // The returned id is saved as the address to pay with, under the
                                // same payment_address file that getParams filled.
                                getActivity().getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit().putString("id", addressId).commit();

                                // Volley delivers responses on the main thread, and runOnUiThread
                                // runs the block immediately when already there.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                        AddressModel addressModel = new AddressModel();
                                        // Comma-joined display text: streetNo "12", str "Green
                                        // Park", locality "Sector 4", city "Delhi", zipcode
                                        // "110016" gives "12,Green Park,Sector 4,Delhi,110016".
                                        addressModel.setAddress(streetNo + "," + str + "," + locality + "," + city + "," + zipcode);
                                        addressModel.setAddressTitle(tile);
                                        addressModel.setMobile(phone);
                                        addressModel.setZipcode(zipcode);
                                        addressModel.setCompany(company);
                                        addressModel.setStreetNo(streetNo);
                                        addressModel.setId(addressId);
                                        addressModel.setStreet(str);
                                        addressModel.setCity(city);
                                        addressModel.setZipcode(zipcode);
                                        addressModel.setLocality(locality);
                                        // Added to the shared list so a later onCreateView finds
                                        // it non-empty and shows it without a login.
                                        AppConstants.addressArrayList.add(addressModel);

                                        DeliveryAdreessAdapter notifAdapter = new DeliveryAdreessAdapter(getActivity(), AppConstants.addressArrayList);
                                        list.setAdapter(notifAdapter);
                                        notifAdapter.notifyDataSetChanged();


                                        // The OTP dialog is opened before the form closes, so the
                                        // screen never shows without a dialog.
                                        confirmOTP();
                                        dialog.dismiss();

                                    }
                                });


                            } else {
                                pDialog.dismiss();
                                // Unlike the login endpoints, this reply is expected to carry its
                                // own error_msg text.
                                String errorMsg = jObj.getString("error_msg");

                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {

                            pDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this when it builds the body after queuing, so the boxes are read again
            // at send time. As a side effect it also writes the entered address to payment_address
            // before any reply arrives.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String id = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("uid", null);
                SharedPreferences prefsface = getActivity().getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
                String fid = prefsface.getString("fid", null);
                String userName = prefsface.getString("userName", null);
                String email = prefsface.getString("email", null);

                Log.d("fb_id", fid);
                Log.d("user_locality", locality);

                // The boxes are read again here; getEditText values from validation are
                // overwritten with the current text.
                company = etCompany.getText().toString();
                str = etStreet.getText().toString();
                streetNo = etStreetNo.getText().toString();
                zipcode = etZipCode.getText().toString();
                phone = etContactNo.getText().toString();

                params.put("user_name", userName);
                params.put("company_street", str);
                params.put("company_streetNo", streetNo);
                params.put("user_postcode", zipcode);
                params.put("user_city", city);
                // The title box is sent as CompanyName, and the company box as
                // GustUserLandlineAdress.
                params.put("CompanyName", tile);
                params.put("GustUserLandlineAdress", company);
                params.put("user_phone", phone);
                params.put("user_email", email);
                params.put("user_locality", locality);
                params.put("fb_id", fid);
                params.put("user_id", id);

                // The company key receives the address title, not the company box, and
                // profilePhoen duplicates phone.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("payment_address", Context.MODE_PRIVATE).edit();

                editor.putString("address", streetNo + "," + str + "," + locality + "," + city + "," + zipcode);
                editor.putString("phone", phone);
                editor.putString("profilePhoen", phone);
                editor.putString("str", str);
                editor.putString("company", tile);
                editor.putString("strtNo", streetNo);
                editor.putString("cty", city);
                editor.putString("zipcode", zipcode);
                editor.putString("locality", locality);
                editor.commit();

                return params;
            }

        };

        // No retry policy is set, so Volley's default timeout and retry apply to this request.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new OTP dialog that back and outside touches cannot close. Verify posts the typed
     * code, Resend asks for a new code, and Change swaps to the change-number dialog.
     */
    public void confirmOTP() {

        diologOTp = new Dialog(getActivity());

        diologOTp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diologOTp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diologOTp.setContentView(R.layout.phone_vrification_popup);
        diologOTp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        diologOTp.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        diologOTp.setCanceledOnTouchOutside(false);
        diologOTp.setCancelable(false);
        diologOTp.show();


        Button btnUpdate = (Button) diologOTp.findViewById(R.id.btnVerify);
        TextView txtValueOrderMsg = (TextView) diologOTp.findViewById(R.id.txtValueOrderMsg);
        editText_verify_cod = (EditText) diologOTp.findViewById(R.id.editText_verify_code);
        TextView changeNum = (TextView) diologOTp.findViewById(R.id.txtChange);
        TextView resend = (TextView) diologOTp.findViewById(R.id.txtResend);

        // Shows the current phone field, so after a number change the new dialog names the new
        // number.
        txtValueOrderMsg.setText("OTP Sent on this  " + phone);

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOTP();
            }
        });

        changeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OTP dialog is dismissed first; the change-number dialog opens a fresh one on
                // cancel or on a successful change.
                diologOTp.dismiss();
                showChangeMob();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured at tap time because validateOTp's getParams reads the field, not the
                // box.
                otpCode = editText_verify_cod.getText().toString();
                // Only emptiness is checked here; the format and value are left to the server.
                if (otpCode.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter otp number", Toast.LENGTH_SHORT).show();
                } else {
                    validateOTp();
                }

            }
        });

    }

    /**
     * Requests the restaurant's delivery areas and appends each element's delivery_areaName to
     * area. A faulty element is skipped by the per-element catch while the rest are still added.
     */
    public void getDelivryArea() {
        RequestQueue rq = AppController.getInstance().getRequestQueue();

        // resdID is concatenated into the query unencoded, unlike the city in getArea, which goes
        // through Uri.encode.
        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GLOBAL + "phpexpert_restaurant_delivery.php?resid=" + resdID, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response == null) {
                    Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
                } else {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject obj = response.getJSONObject(i);

                            area.add(obj.getString("delivery_areaName"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();

            }
        });


        rq.add(jsonLoc);
    }

    /**
     * Sends the same request and parses it the same way as getDelivryArea. onCreateView calls it
     * after binding a cached address list.
     */
    public void getDelivryAreaVlid() {
        RequestQueue rq = AppController.getInstance().getRequestQueue();

        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GLOBAL + "phpexpert_restaurant_delivery.php?resid=" + resdID, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response == null) {
                    Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_LONG).show();
                } else {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject obj = response.getJSONObject(i);

                            // Appends to the same shared list as getDelivryArea, with no check for
                            // names already present.
                            area.add(obj.getString("delivery_areaName"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();

            }
        });


        rq.add(jsonLoc);
    }

    /**
     * Posts the typed OTP with the stored user id and current phone. On success 1 it saves the
     * phone as the user's number and opens checkout; otherwise it shows a fixed message and keeps
     * the dialog open.
     */
    private void validateOTp() {

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Unlike the other progress dialogs here, this one keeps the default cancelable settings.
        pDialog.show();

        // Post params to be sent to the server
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_PHONE_VERIFY, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

                    if (success == 1) {
                        String suc_msg = jObj.getString("success_msg");
                        Toast.makeText(getActivity(), suc_msg, Toast.LENGTH_LONG).show();

                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();
                        // With a real number saved, the next onCreateView no longer sees "null"
                        // and shows the address list instead of the form.
                        editor.putString("userPhone", phone);
                        editor.commit();

                        Intent intent = new Intent(getActivity(), ActivityCheckOut.class);
                        startActivity(intent);
                        // Checkout is started before the OTP dialog is dismissed; the dialog
                        // belongs to this activity, which stays underneath.
                        diologOTp.dismiss();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Sorry ! This OTP Number is not regsitered with us, please provide another OTP Number!", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to otp url
                getActivity().getSharedPreferences("otp_Details", Context.MODE_PRIVATE);
                // The uid written by a login reply in user_details identifies the user; it is null
                // if no login has stored it.
                String id = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("uid", null);

                Map<String, String> params = new HashMap<String, String>();
                params.put("smsOTPUser", otpCode);
                params.put("user_id", id);
                params.put("user_phone", phone);

                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Asks the server to send the code again. Only user_id is posted, and the phone number is not
     * part of this request.
     */
    private void resendOTP() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();
        // Post params to be sent to the server
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_RESEND_OTP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

                    if (success == 1) {
                        // Stored in the suc_msg field and shown as a toast; the "" + prefix turns
                        // a value into text for the toast.
                        suc_msg = jObj.getString("success_msg");

                        Toast.makeText(getActivity(), "" + suc_msg, Toast.LENGTH_LONG).show();

                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        String errorMsg = jObj.getString("error_msg");

                        Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to otp url
                String GustUserName = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("uid", null);

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", GustUserName);

                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /*Change Mobile number during otp entry*/
    public void showChangeMob() {

        // Builds the change-number dialog, which back and outside touches cannot close.
        diologMobile = new Dialog(getActivity());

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

        // phone still holds the number the OTP was sent to, shown as the old one.
        oldNum.setText("Old No : " + phone);
        diologMobile.show();

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // phone takes the box text on every Update tap, before the checks, so a rejected
                // entry also stays in phone.
                phone = etMobChange.getText().toString();
                if (phone.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter mobile  number", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 10) {
                    // Same 10-character rule as the address form.
                    Toast.makeText(getActivity(), "Mobile number must be in 10 digits", Toast.LENGTH_LONG).show();
                } else {
                    changeMobileNo();
                }


            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns to a new OTP dialog, which shows whatever phone now holds.
                diologMobile.dismiss();
                confirmOTP();
            }
        });
    }


    /**
     * Posts the new phone with the user id. On success 1 it closes the change dialog and opens a
     * new OTP dialog for the new number; otherwise it shows the server's error_msg.
     */
    private void changeMobileNo() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait...");
        pDialog.show();
        // Post params to be sent to the server
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_CHANGE_MOBILE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

                    if (success == 1) {
                        suc_msg = jObj.getString("success_msg");

                        Toast.makeText(getActivity(), "" + suc_msg, Toast.LENGTH_LONG).show();

                        diologMobile.dismiss();
                        // A new OTP dialog is built because the old one was dismissed when Change
                        // was tapped.
                        confirmOTP();
                    } else {
                        pDialog.dismiss();
                        String errorMsg = jObj.getString("error_msg");

                        Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {


                String GustUserName = getActivity().getSharedPreferences("user_details", Context.MODE_PRIVATE).getString("uid", null);
                userName = userPhoneChange;

                Map<String, String> params = new HashMap<String, String>();
                // The new number is sent as user_phone; the server reply decides whether it is
                // accepted.
                params.put("user_phone", phone);
                params.put("user_id", GustUserName);

                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Requests all city names into cityList, binds them to the city spinner and pre-selects the
     * city from the home screen. Selecting a city then triggers the locality request.
     */
    public void getLoactionData() {

        RequestQueue rq = AppController.getInstance().getRequestQueue();

        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_GET_CITIES, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response == null) {
                    Toast.makeText(getContext(), "Response is null", Toast.LENGTH_LONG).show();
                } else {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject obj = response.getJSONObject(i);

                            // Each element's cityName is added; an element lacking it is skipped
                            // by the catch, and the loop continues.
                            cityList.add(obj.getString("cityName"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter, selection and listener are rebuilt for each element, so
                        // after the loop the spinner shows every city read.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, cityList);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                        etCity.setAdapter(dataAdapter);
                        // ArrayAdapter.getPosition returns -1 when the home screen's text is not
                        // one of the cities.
                        String cit = FragmentHome.etLoc.getText().toString();
                        if (cit != null) {
                            int spinnerPosition = dataAdapter.getPosition(cit);
                            etCity.setSelection(spinnerPosition);
                        }

                        // Spinner also reports its first selection after layout, so city is set
                        // and getArea runs once the list appears, without a tap.
                        etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                city = etCity.getSelectedItem().toString();
                                // Cleared before the request so the new city's localities replace,
                                // rather than extend, the previous ones.
                                dlvryArea.clear();
                                getArea();


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();

            }
        });

        // to change timeout & retries
        jsonLoc.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        rq.add(jsonLoc);
    }


    /**
     * Requests the localities of the selected city, binds them to the locality spinner and
     * pre-selects the home screen's value. Its listener sets locality, which newfacebook requires.
     */
    public void getArea() {

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Uri.encode escapes the city for the query, so "New Delhi" is sent as "New%20Delhi".
        String URL_GET_LOCALITY = URLConstants.URL_GLOBAL + "phpexpert_locality.php?where=" + Uri.encode(city);

        RequestQueue rq = AppController.getInstance().getRequestQueue();

        JsonArrayRequest jsonZip = new JsonArrayRequest(URL_GET_LOCALITY, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Dismissed as soon as any reply arrives, before parsing.
                pDialog.dismiss();

                if (response == null) {
                    Toast.makeText(getContext(), "Response is null", Toast.LENGTH_LONG).show();
                } else {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject obj = response.getJSONObject(i);

                            // Same delivery_areaName key as the restaurant areas, so names match
                            // exactly when newfacebook checks area.contains(locality).
                            dlvryArea.add(obj.getString("delivery_areaName"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dlvryArea);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                        etLocality.setAdapter(dataAdapter);
                        // Pre-selects the text of FragmentHome's static etZipCode box; getPosition
                        // gives -1 when no locality has that text.
                        String loca = FragmentHome.etZipCode.getText().toString();
                        if (loca != null) {
                            int spinnerPosition = dataAdapter.getPosition(loca);
                            etLocality.setSelection(spinnerPosition);
                        }

                        // Like the city spinner, this fires on the first selection too, so
                        // locality is set without a tap whenever the list is non-empty.
                        etLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                                // The only place locality is assigned; the value is read later by
                                // newfacebook and addFacebook.
                                locality = etLocality.getSelectedItem().toString();


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();

            }
        });

        // to change timeout & retries
        jsonZip.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        rq.add(jsonZip);
    }

    /**
     * Logs a Facebook user in with the name, Facebook id and email from facebook_details. On
     * success 0 it appends the returned addresses to the shared list and stores the profile and
     * login details, then binds the list in either case.
     */
    private void checkLoginFAcebook() {
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();


        // SessionManager is built on the current context, as in the other login flows.
        session = new SessionManager(getContext());


        SharedPreferences prefs = getContext().getSharedPreferences("userLogin", Context.MODE_PRIVATE);
        prefs.getString("emailValue", null);
        prefs.getString("passwordValue", null);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_USER_LOGIN_FACEBOOK, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");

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
                        final String user_pass = userObj.getString("user_pass");
                        String postcode = userObj.getString("user_postcode");
                        String lastName = userObj.getString("last_name");

                        /*adddress*/
                        JSONArray jsonAddress = userObj.getJSONArray("deliveryaddress");

                        // Addresses are appended without an adapter per item; the list is bound
                        // once after the loop, below.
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


                        // The returned email and user_pass are written to the same userLogin keys
                        // that checkLogin reads.
                        SharedPreferences.Editor editorLog = getContext().getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit();
                        editorLog.putString("emailValue", email);
                        editorLog.putString("passwordValue", user_pass);
                        editorLog.commit();

                        // Also stores the Facebook id as fid and the phone under profilePhoen,
                        // along with the same profile keys checkLogin writes.
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("user_details", Context.MODE_PRIVATE).edit();

                        editor.putString("uid", uid);
                        editor.putString("userName", userName);
                        editor.putString("firstName", firstName);
                        editor.putString("email", email);
                        editor.putString("userPhone", userPhone);
                        editor.putString("profilePhoen", userPhone);
                        editor.putString("userpass", user_pass);
                        editor.putString("cmpStreat", cmpStreat);
                        editor.putString("company_streetNo", cmpStreatNo);
                        editor.putString("city", city);
                        editor.putString("postcode", postcode);
                        editor.putString("lastName", lastName);
                        editor.putString("fid", fid);
                        editor.commit();

                        SharedPreferences prefsface = getContext().getSharedPreferences("fb_logic", Context.MODE_PRIVATE);
                        prefsface.getString("fbWhich", null);

                    } else {
                        // On failure no message is shown; the list below is still bound to
                        // whatever the shared list holds.
                        pDialog.dismiss();
                    }

                    // Runs after both branches, so the list is rebound even when login fails.
                    DeliveryAdreessAdapter notifAdapter = new DeliveryAdreessAdapter(getActivity(), AppConstants.addressArrayList);
                    list.setAdapter(notifAdapter);
                    notifAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();

                    pDialog.dismiss();
                    Toast.makeText(getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(getActivity(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // All three values come from facebook_details, which is filled before this
                // fragment runs.
                SharedPreferences prefsface = getContext().getSharedPreferences("facebook_details", Context.MODE_PRIVATE);
                String fidUser = prefsface.getString("fid", null);
                String fName = prefsface.getString("userName", null);
                String fEmail = prefsface.getString("email", null);
                params.put("user_name", fName);
                params.put("fb_id", fidUser);
                params.put("user_email", fEmail);


                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // No retry policy is set, so Volley's default timeout and retry apply.
        requestQueue.add(strReq);
    }


}
