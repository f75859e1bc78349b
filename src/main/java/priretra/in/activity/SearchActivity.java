/*
 * Shows a searchable list of restaurants passed in through the launching Intent and lets the user
 * narrow it by typed text, by cuisine, or by a sort choice, all applied through one
 * SearchHotelCustomAdapter. onCreate binds the list and its listeners. getCuisines downloads
 * cuisine names with Volley into a popup, and getSort opens a popup whose choices sort the adapter
 * and save the chosen label under "filter" in the "filterDetails" preferences, so the matching
 * radio is checked the next time that popup opens. Tapping a restaurant stores it as JSON under
 * "MyObject" in default preferences and opens MainMenuActivity, unless it is marked closed or the
 * network is down. The progress dialog, cuisine popup, adapter and list live in static fields, so
 * hideDialog needs getCuisines or getSort to have run first, and dismissCuisi needs getCuisines.
 */
package priretra.in.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import priretra.in.core.AppController;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.adapter.CuisinesCustomAdapter;
import priretra.in.adapter.SearchHotelCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.model.CuisineModel;
import priretra.in.model.SearchHotelModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the back arrow; every other view gets its own anonymous
 * listener.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgBackArrow, imgSort, imgSortTime;
    EditText search;
    TextView txtTitle;
    /**
     * Holds the sort label that getSort reads from "filterDetails"; it is only compared there and
     * never written back.
     */
    String filt;

    RelativeLayout layDelCharge, layMinOrder, layDelTime, layClear, layDiscount;
    TextView txtDelCharge, txtMinOrder, txtDelTime, txtClear, txtDiscount;
    RadioButton radioDelCharge, radioMinOrder, radioDiscount, radioTime, radioClear;

    /**
     * Restaurant list taken from the launching Intent; the same list object is handed to the
     * adapter and indexed by row position in the item click handler.
     */
    public static ArrayList<SearchHotelModel> searchmodelList;
    /**
     * Both popups are rebuilt on every call to getCuisines or getSort, so these fields hold the
     * latest one.
     */
    public static Dialog diloCougins, diologSorting;
    SearchHotelModel searchModel;
    CuisineModel cuisineModel;
    ArrayList<CuisineModel> cuisinesModelList;
    /**
     * Reassigned by getCuisines and getSort; hideDialog acts on whichever was created last and
     * throws NullPointerException if neither has run.
     */
    public static ProgressDialog pDialog;
    public static SearchHotelCustomAdapter notifAdapter;
    ListView searchList, lv;
    /**
     * Shown instead of a network action whenever ConnectionDetector.networkStatus reports no
     * connection.
     */
    CustomDialogClass diolog;
    /**
     * Kept in a field so the OK button's listener, which is built before create() returns, can
     * dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        imgBackArrow = (ImageView) findViewById(R.id.imgBackArrow);
        search = (EditText) findViewById(R.id.inputSearch);
        imgSort = (ImageView) findViewById(R.id.imgSort);

        imgBackArrow.setOnClickListener(this);

        searchList = (ListView) findViewById(R.id.searcList);
        imgBackArrow = (ImageView) findViewById(R.id.imgBackArrow);
        imgSortTime = (ImageView) findViewById(R.id.imgSortTime);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        diolog = new CustomDialogClass(SearchActivity.this);

        // Either value is null when its preference is missing, and string concatenation then puts
        // the text "null" into the title.
        String city = getApplicationContext().getSharedPreferences("city", getApplicationContext().MODE_PRIVATE).getString("city", null);
        String area = getApplicationContext().getSharedPreferences("area", getApplicationContext().MODE_PRIVATE).getString("area", null);

        // Seeds the stored sort label with a value that matches none of getSort's checks, so none
        // of its setChecked calls fire and filt is not null when getSort reads it.
        SharedPreferences.Editor editor = getSharedPreferences("filterDetails", MODE_PRIVATE).edit();
        editor.putString("filter", "letsStart");
        editor.commit();

        txtTitle.setText(city + " " + area);

        imgSortTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSort();
            }
        });
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuisines come from the server, so the request is made only when connected.
                if (!ConnectionDetector.networkStatus(getApplicationContext())) {
                    diolog.show();
                } else {
                    getCuisines();
                }
            }
        });

        // Expects the list under the extra "arraylist"; getSerializableExtra returns null when
        // that extra is missing.
        searchmodelList = (ArrayList<SearchHotelModel>) getIntent().getSerializableExtra("arraylist");
        notifAdapter = new SearchHotelCustomAdapter(SearchActivity.this, searchmodelList);
        searchList.setAdapter(notifAdapter);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index the ListView reports, used directly as an index into
                // searchmodelList.
                SearchHotelModel findRestaurantBean = searchmodelList.get(position);
                SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(findRestaurantBean);
                // Persists the tapped restaurant as Gson JSON under "MyObject", replacing any
                // earlier selection; apply writes to disk in the background, but the in-memory
                // value is already visible to the read just below.
                prefsEditor.putString("MyObject", json);
                prefsEditor.apply();

                //Getting time status from model
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                Gson gsoStatus = new Gson();
                String jsonStatus = sharedPrefs.getString("MyObject", null);
                // The status check below runs on this copy decoded back from preferences, so it
                // sees exactly the fields Gson serialized.
                SearchHotelModel findRestaurantBeanStatus = gsoStatus.fromJson(jsonStatus, SearchHotelModel.class);

                // The comparison ignores case, so "closed" or "CLOSED" also block opening the
                // menu.
                if (findRestaurantBeanStatus.getShopTimeStatus1().equalsIgnoreCase("Closed")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchActivity.this);
                    alertDialogBuilder.setMessage("Sorry restaurant is closed ");
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
                    // Not cancelable, so only the OK button closes the alert.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                } else {
                    // An open restaurant leads to the menu screen only with a connection;
                    // otherwise the no-internet dialog shows and nothing else happens.
                    if (!ConnectionDetector.networkStatus(getApplicationContext())) {
                        diolog.show();
                    } else {
                        Intent intent = new Intent(SearchActivity.this, MainMenuActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the Editable, lowercases it with the device
                // locale and refilters the adapter after every edit, including deletions down to
                // empty text.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                notifAdapter.filter(text);
            }
        });
    }

    /**
     * Only the back arrow is registered with this listener; it opens ActivityNavigation and
     * finishes this activity so it does not stay on the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackArrow:
                startActivity(new Intent(SearchActivity.this, ActivityNavigation.class));
                finish();
                break;

        }
    }

    /**
     * Consumes the hardware back key and does the same as the back arrow; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SearchActivity.this, ActivityNavigation.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Only finishes, without opening ActivityNavigation.
     */
    @Override
    public void onBackPressed() {
        super.finish();
    }

    /**
     * Shows a blocking progress dialog, prepares the full-screen cuisine popup, then asks the
     * server for the cuisine list; the popup is shown from the response callback, not here. Each
     * call builds a new popup and a new list, so earlier results are not merged.
     */
    public void getCuisines() {
        pDialog = new ProgressDialog(SearchActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        diloCougins = new Dialog(SearchActivity.this);
        diloCougins.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diloCougins.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        diloCougins.setContentView(R.layout.custom_cuisines_popup);
        diloCougins.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        diloCougins.setCanceledOnTouchOutside(true);
        diloCougins.getWindow().getAttributes().windowAnimations = R.style.diologAnimatioLocation;
        TextView txtCuisinesAll = (TextView) diloCougins.findViewById(R.id.txtCuisinesAll);
        lv = (ListView) diloCougins.findViewById(R.id.listCuisines);
        Button btnCncel = (Button) diloCougins.findViewById(R.id.btnCancel);

        txtCuisinesAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records "Clear All" under "cuisines" in "cuisnesDetails"; getSort overwrites the
                // same key with "ok".
                SharedPreferences.Editor editor = getSharedPreferences("cuisnesDetails", MODE_PRIVATE).edit();
                editor.putString("cuisines", "Clear All");
                editor.commit();
                // The label of the "all" row is lowercased and passed to allCuisines, so the
                // adapter receives whatever text the layout gives that row.
                String checking = txtCuisinesAll.getText().toString();
                dismissCuisi();
                hideDialog();
                String text = checking.toLowerCase(Locale.getDefault());
                notifAdapter.allCuisines(text);
            }
        });
        // Until the response arrives, Cancel only closes the popup; the response handler replaces
        // this listener with one that also hides the progress dialog.
        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diloCougins.dismiss();
            }
        });
        cuisinesModelList = new ArrayList<>();
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        JsonArrayRequest jsonLoc = new JsonArrayRequest(URLConstants.URL_CUISINES, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Dismissed first, so the progress dialog closes whatever the response contains.
                pDialog.dismiss();
                if (response == null) {
                    Toast.makeText(getApplicationContext(), "Response is null", Toast.LENGTH_LONG).show();
                } else {
                    // An empty array runs no iterations, so the popup is never shown and only the
                    // progress dialog closes.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // An element that is not an object or lacks "restaurant_cuisine"
                            // throws JSONException and is skipped after printing the stack trace,
                            // while the rest continue.
                            JSONObject obj = response.getJSONObject(i);
                            CuisineModel cuisines = new CuisineModel();

                            cuisines.setRestaurant_cuisine(obj.getString("restaurant_cuisine"));
                            cuisinesModelList.add(cuisines);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This runs once per element, so with three elements the adapter is
                        // created and set three times and show is called three times; the final
                        // adapter holds all three names.
                        CuisinesCustomAdapter adapter = new CuisinesCustomAdapter(SearchActivity.this, cuisinesModelList);
                        lv.setAdapter(adapter);
                        diloCougins.show();

                        btnCncel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                diloCougins.dismiss();
                                hideDialog();
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, timeouts included, shows this message and closes the
                // progress dialog; the popup stays hidden.
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });
        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonLoc.setRetryPolicy(new DefaultRetryPolicy( 5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        rq.add(jsonLoc);
    }

    /**
     * Opens the sort popup at once with no network call and preselects the option saved in
     * "filterDetails". Each option row checks its radio, saves its label, closes the popup, and
     * then sorts or clears the adapter.
     */
    public void getSort() {
        // Created but not shown here; it replaces pDialog, so a later hideDialog checks this
        // instance.
        pDialog = new ProgressDialog(SearchActivity.this);
        diologSorting = new Dialog(SearchActivity.this);
        diologSorting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diologSorting.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        diologSorting.setContentView(R.layout.custom_sorting_popup);
        diologSorting.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        diologSorting.setCanceledOnTouchOutside(true);
        diologSorting.getWindow().getAttributes().windowAnimations = R.style.diologAnimatioLocation;
        diologSorting.show();

        Button btnCncel = (Button) diologSorting.findViewById(R.id.btnCancel);
        RelativeLayout iv_back = (RelativeLayout) diologSorting.findViewById(R.id.toolbar);

        layDelCharge = (RelativeLayout) diologSorting.findViewById(R.id.layDelCharge);
        layMinOrder = (RelativeLayout) diologSorting.findViewById(R.id.layMinOrder);
        layDelTime = (RelativeLayout) diologSorting.findViewById(R.id.layDelTime);
        layClear = (RelativeLayout) diologSorting.findViewById(R.id.layClear);
        layDiscount = (RelativeLayout) diologSorting.findViewById(R.id.layDiscount);

        txtDelCharge = (TextView) diologSorting.findViewById(R.id.txtDelCharge);
        txtDelTime = (TextView) diologSorting.findViewById(R.id.txtDelTime);
        txtClear = (TextView) diologSorting.findViewById(R.id.txtClear);
        txtDiscount = (TextView) diologSorting.findViewById(R.id.txtDiscount);
        txtMinOrder = (TextView) diologSorting.findViewById(R.id.txtMinOrder);

        radioTime = (RadioButton) diologSorting.findViewById(R.id.radioDelTime);
        radioMinOrder = (RadioButton) diologSorting.findViewById(R.id.radioMinOrder);
        radioDelCharge = (RadioButton) diologSorting.findViewById(R.id.radioDelCharge);
        radioDiscount = (RadioButton) diologSorting.findViewById(R.id.radioDiscount);
        radioClear = (RadioButton) diologSorting.findViewById(R.id.radioClear);

        SharedPreferences prefsGEt = getSharedPreferences("filterDetails", MODE_PRIVATE);
        // Overwrites any "Clear All" left by the cuisine popup with "ok".
        SharedPreferences.Editor editor = getSharedPreferences("cuisnesDetails", MODE_PRIVATE).edit();
        editor.putString("cuisines", "ok");
        editor.commit();

        // onCreate stored "letsStart" here, so a value is present; it is then compared
        // case-insensitively against the labels below.
        filt = prefsGEt.getString("filter", null);

        // The saved label is the option's TextView text, so a radio is preselected only when that
        // text equals one of these constants, ignoring case.
        if (filt.equalsIgnoreCase("MINIMUM ORDER")) {
            radioMinOrder.setChecked(true);
        }
        if (filt.equalsIgnoreCase("DELIVERY CHARGE")) {
            radioDelCharge.setChecked(true);
        }
        if (filt.equalsIgnoreCase("DELIVERY TIME")) {
            radioTime.setChecked(true);
        }
        if (filt.equalsIgnoreCase("DISCOUNT")) {
            radioDiscount.setChecked(true);
        }
        // Clear All, like the "nothing" saved by layClear and the initial "letsStart", preselects
        // no radio.
        if (filt.equalsIgnoreCase("CLEAR ALL")) {
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diologSorting.dismiss();
            }
        });

        layMinOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five radios are set explicitly, so exactly one ends up checked whatever
                // their grouping in the layout.
                radioMinOrder.setChecked(true);
                radioDelCharge.setChecked(false);
                radioClear.setChecked(false);
                radioDiscount.setChecked(false);
                radioTime.setChecked(false);
                diologSorting.dismiss();
                SearchActivity otherActivity = SearchActivity.this;
                SharedPreferences.Editor editor = otherActivity.getSharedPreferences("filterDetails", MODE_PRIVATE).edit();
                // The saved text is what the next getSort compares against to restore this
                // selection.
                editor.putString("filter", txtMinOrder.getText().toString());
                editor.commit();

                // mAscendingOrder[0] starts true and nothing here sets it false, so this sort runs
                // on every tap; assigning true leaves it unchanged.
                if (mAscendingOrder[0]) {
                    mAscendingOrder[0] = true;
                    notifAdapter.sortByMinOrder();
                }
            }
        });
        layDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioMinOrder.setChecked(false);
                radioDelCharge.setChecked(false);
                radioClear.setChecked(false);
                radioDiscount.setChecked(true);
                radioTime.setChecked(false);
                diologSorting.dismiss();
                SearchActivity otherActivity = SearchActivity.this;
                SharedPreferences.Editor editor = otherActivity.getSharedPreferences("filterDetails", MODE_PRIVATE).edit();
                editor.putString("filter", txtDiscount.getText().toString());
                editor.commit();

                // Same flag gate as the minimum-order row; the adapter sorts by discount.
                if (mAscendingOrder[0]) {
                    mAscendingOrder[0] = true;
                    notifAdapter.sortDiscount();
                }
            }
        });
        layDelTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioMinOrder.setChecked(false);
                radioDelCharge.setChecked(false);
                radioClear.setChecked(false);
                radioDiscount.setChecked(false);
                radioTime.setChecked(true);
                diologSorting.dismiss();
                SearchActivity otherActivity = SearchActivity.this;
                SharedPreferences.Editor editor = otherActivity.getSharedPreferences("filterDetails", MODE_PRIVATE).edit();
                editor.putString("filter", txtDelTime.getText().toString());
                editor.commit();

                // Same gate; the adapter sorts by delivery time.
                if (mAscendingOrder[0]) {
                    mAscendingOrder[0] = true;
                    notifAdapter.sortByMinDelTime();
                }
            }
        });
        layClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioMinOrder.setChecked(false);
                radioDelCharge.setChecked(false);
                radioClear.setChecked(true);
                radioDiscount.setChecked(false);
                radioTime.setChecked(false);
                diologSorting.dismiss();
                SearchActivity otherActivity = SearchActivity.this;
                SharedPreferences.Editor editor = otherActivity.getSharedPreferences("filterDetails", MODE_PRIVATE).edit();
                // Saves "nothing" instead of the row's text, so the next popup preselects no
                // radio; the adapter's filters are cleared without checking mAscendingOrder.
                editor.putString("filter", "nothing");
                editor.commit();

                notifAdapter.clearAllFilter();
            }
        });
        layDelCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioMinOrder.setChecked(false);
                radioDelCharge.setChecked(true);
                radioClear.setChecked(false);
                radioDiscount.setChecked(false);
                radioTime.setChecked(false);
                diologSorting.dismiss();
                SearchActivity otherActivity = SearchActivity.this;
                SharedPreferences.Editor editor = otherActivity.getSharedPreferences("filterDetails", MODE_PRIVATE).edit();
                editor.putString("filter", txtDelCharge.getText().toString());
                editor.commit();

                // Same gate; the adapter sorts by delivery charge.
                if (mAscendingOrder[0]) {
                    mAscendingOrder[0] = true;
                    notifAdapter.sortMinDlvryCharges();
                }
            }
        });
        // Cancel, like the toolbar row, only closes the popup without changing the saved label or
        // the list.
        btnCncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diologSorting.dismiss();
            }
        });
    }

    /**
     * Avoids a second show call when pDialog is already visible; pDialog must have been created
     * first.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Static, so it can be called without an activity reference; it acts on the last
     * ProgressDialog assigned by getCuisines or getSort and does nothing if that dialog is already
     * hidden.
     */
    public static void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Closes the cuisine popup built by the latest getCuisines call; that call must come first,
     * since the field starts null.
     */
    public static void dismissCuisi() {
        diloCougins.dismiss();
    }
    /**
     * Three flags initialised to true at construction, so they are set before any click handler
     * reads them even though declared last; only index 0 is read, by the sort handlers in getSort.
     */
    private boolean[] mAscendingOrder = new boolean[]{true, true, true};
}
