/*
 * Shows the shopping cart and works out its order total. On create it sums the line totals of the
 * shared static cart list into a subtotal, then POSTs the restaurant id and that subtotal to the
 * service-charge endpoint. The reply supplies service, packaging, sales-tax and VAT amounts, which
 * are added to the subtotal, plus the delivery charge when delivery mode is stored. The order mode
 * is kept in the "order_type" preferences under "order": the pickup and delivery rows write it,
 * and the charge callback and checkout read it. Delivery charge and minimum order are read from
 * MainMenuActivity text views, so that screen's views must already exist.
 */
package priretra.in.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.adapter.CartAdapter;
import priretra.in.core.AppSharedPreferences;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.NonScrollListView;
import priretra.in.core.SessionManager;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.SearchHotelModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCart extends AppCompatActivity {
    CartAdapter cartAdapter;
    /**
     * Static and overwritten by every getTotal call, so after the loop in onCreate it holds only
     * the last cart line's total, not the sum.
     */
    static Double total;
    /**
     * Running subtotal built in onCreate from getTotal over every cart line; starts at zero on
     * each new instance.
     */
    Double total_price = 0.0;
    String service_order = null;
    Button btnCheckout;
    double subTotal;
    /**
     * Set by the service-charge reply to the four fees plus the subtotal, without delivery;
     * static, so it keeps the value from the latest reply.
     */
    public static Double sum;
    /**
     * sumTot is the four fees without the subtotal and is also saved to the "sum_Tot" preferences;
     * sumPicup is the pickup grand total.
     */
    Double sumTot, sumPicup;
    /**
     * dlvry is parsed from MainMenuActivity's delivery-charge text; serive, packging, tax and
     * vatTax come from the server reply and stay null until it succeeds.
     */
    Double tax, serive, packging, dlvry, vatTax, disPrice;
    String restaurantmenuid = "";
    /**
     * Formats every amount with two decimals and US symbols, so the decimal separator is always a
     * period and Double.parseDouble can read the shown text back.
     */
    DecimalFormat form;
    /**
     * Restaurant id from the stored "MyObject" JSON, sent as the "resid" parameter of the charge
     * request.
     */
    String resdID;
    SearchHotelModel findRestaurantBean;
    AppSharedPreferences appSharedPreferences;
    /**
     * Its text is sent as the "subTotal" request parameter. Like the other public static views, it
     * points at the views of the most recently created instance.
     */
    public static TextView totalprice;
    TextView txtDelivery;
    public static CustomDialogClass diologInternet;
    ImageView back, btn_add_more;
    public static RelativeLayout layoutCart, layoutEmpty, realative;
    RelativeLayout mainLayout;
    public static RadioButton btn_pickup;
    public static ImageView btn_edit, btn_done;
    public static RadioButton btnDeliver;
    public static TextView txtServiceValue, txtPackagingValue, txtotal, txtVatValue, txtTaxValue, txtDeliveryValue, txtDisPer, txtDisValue, tv_sub_total;
    public static RelativeLayout layServiceFess, laySalesTax, layVatTax, layDeliveryCharges, layPackgingFess, layDiscount;
    RelativeLayout layoutDeliver, layoutPickup;
    SessionManager session;

    TextView txtPickup;
    NonScrollListView lv_cart;
    LinearLayout lin_cart;
    AlertDialog alertDialog;

    /**
     * Binds the views, computes the subtotal, requests the charges, and then either shows the
     * empty-cart dialog or attaches the adapter and sets up the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        lv_cart = (NonScrollListView) findViewById(R.id.lv_cart);
        btn_pickup = (RadioButton) findViewById(R.id.btn_pickup);
        diologInternet = new CustomDialogClass(ActivityCart.this);
        tv_sub_total = (TextView) findViewById(R.id.tv_sub_total);
        totalprice = (TextView) findViewById(R.id.totalprice);
        btnDeliver = (RadioButton) findViewById(R.id.btnDeliver);
        layoutDeliver = (RelativeLayout) findViewById(R.id.layoutDeliver);
        layoutPickup = (RelativeLayout) findViewById(R.id.layoutPickup);
        txtServiceValue = (TextView) findViewById(R.id.txtServiceValue);
        txtPackagingValue = (TextView) findViewById(R.id.txtPackagingValue);
        txtTaxValue = (TextView) findViewById(R.id.txtTaxValue);
        txtVatValue = (TextView) findViewById(R.id.txtVatValue);
        txtDisValue = (TextView) findViewById(R.id.txtDisValue);
        txtDisPer = (TextView) findViewById(R.id.txtDisPer);
        txtotal = (TextView) findViewById(R.id.txtotal);
        txtDeliveryValue = (TextView) findViewById(R.id.txtDeliveryValue);
        layDeliveryCharges = (RelativeLayout) findViewById(R.id.layDeliveryCharges);
        layServiceFess = (RelativeLayout) findViewById(R.id.layServiceFess);
        layPackgingFess = (RelativeLayout) findViewById(R.id.layPackgingFess);
        realative = (RelativeLayout) findViewById(R.id.realative);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        laySalesTax = (RelativeLayout) findViewById(R.id.laySalesTax);
        layVatTax = (RelativeLayout) findViewById(R.id.layVatTax);
        layDiscount = (RelativeLayout) findViewById(R.id.layDiscount);
        btn_edit = (ImageView) findViewById(R.id.btn_edit_cart);
        txtDelivery = (TextView) findViewById(R.id.radioDeliver);
        layoutEmpty = (RelativeLayout) findViewById(R.id.emptyLayout);
        layoutCart = (RelativeLayout) findViewById(R.id.realative1);
        txtPickup = (TextView) findViewById(R.id.radoPickup);
        btn_done = (ImageView) findViewById(R.id.btn_done);
        btn_add_more = (ImageView) findViewById(R.id.btn_add_more);
        btnCheckout = (Button) findViewById(R.id.btnCheckout);
        // The US symbols matter here, because later steps parse amounts from displayed text and a
        // comma decimal separator would make that parsing fail.
        form = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Requires MainMenuActivity.txtDlvryChrgesValue to hold a plain number; any other text
        // makes parseDouble throw and onCreate fails.
        dlvry = Double.parseDouble(MainMenuActivity.txtDlvryChrgesValue.getText().toString());
        session = new SessionManager(ActivityCart.this);
        lv_cart.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityCart.this);
        Gson gson = new Gson();
        // Restores the restaurant that was saved as JSON under "MyObject" in the default
        // preferences.
        String json = sharedPrefs.getString("MyObject", null);
        findRestaurantBean = gson.fromJson(json, SearchHotelModel.class);
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(ActivityCart.this);
        total = 0.0;
        txtDeliveryValue.setText(form.format(dlvry));
        restaurantmenuid = getIntent().getStringExtra("menuid");
        // Parses the same stored JSON a second time, only to get the restaurant id; onCreate needs
        // a "MyObject" entry to be present for getId to succeed.
        SharedPreferences sharedPr = PreferenceManager.getDefaultSharedPreferences(ActivityCart.this);
        Gson gsonRe = new Gson();
        String jsonRe = sharedPr.getString("MyObject", null);
        SearchHotelModel res = gsonRe.fromJson(jsonRe, SearchHotelModel.class);
        resdID = res.getId();
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Adds quantity times unit price for each line. For example, 2 × 50.00 plus 1 × 30.50
        // gives 130.5.
        for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {
            total_price = total_price + getTotal(i);
            Log.i("restaurantmenuid", "" + total_price);
        }
        // Rounding through the formatter trims floating-point noise: 130.49999999 becomes "130.50"
        // and is parsed back as 130.5. The subtotal and total fields start out equal.
        double price = Double.parseDouble(df.format(total_price));
        tv_sub_total.setText(df.format(price));
        totalprice.setText(df.format(price));
        // With no network only the internet dialog is shown and the charges are never requested,
        // so fee rows and the grand total keep the layout's initial state.
        if (!ConnectionDetector.networkStatus(getApplicationContext())) {
            diologInternet.show();
        } else {
            getServiceCharges();
        }
        // An empty cart hides the main content behind a dialog that cannot be cancelled. OK opens
        // the main menu and finishes this screen; Cancel opens the main menu but leaves this
        // activity on the back stack.
        if (AppConstants.cartArrayList == null || AppConstants.cartArrayList.size() == 0) {
            mainLayout.setVisibility(View.GONE);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
            alertDialogBuilder.setMessage("Your cart is empty  please add  items");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(ActivityCart.this, MainMenuActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent a = new Intent(ActivityCart.this, MainMenuActivity.class);
                    startActivity(a);
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.dimAmount = 0.44f;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // The adapter works directly on the shared cart list, so changes made through it are
            // seen by getTotal and getQuantity.
            cartAdapter = new CartAdapter(ActivityCart.this, AppConstants.cartArrayList);
            lv_cart.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();
        }


        // Selecting pickup checks the pickup radio and makes both radios unclickable, so the mode
        // can only change through the two row layouts.
        layoutPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pickup = txtPickup.getText().toString();
                btn_pickup.setChecked(true);
                btnDeliver.setChecked(false);
                btn_pickup.setClickable(false);
                btnDeliver.setClickable(false);
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("order_type", getApplicationContext().MODE_PRIVATE);
                // Returns early when the stored mode already matches this row's label (ignoring
                // case). This keeps the delivery charge from being subtracted twice on repeated
                // taps; the radios are still updated before the return.
                if (pickup.equalsIgnoreCase(prefs.getString("order", null))) return;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("order", pickup);
                layDeliveryCharges.setVisibility(View.GONE);
                SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("subTotal", getApplicationContext().MODE_PRIVATE);
                String sum = prefs2.getString("sum", null);
                String sumTot = prefs2.getString("sumTot", null);
                // Pickup removes the delivery charge from the shown total
                Double subTot = Double.parseDouble(txtotal.getText().toString());
                // For example, a shown total of 150.00 with a delivery charge of 20 becomes
                // 130.00.
                Double value = subTot - dlvry;
                txtotal.setText(form.format(value));
                // All four comparisons test the same value, zero; a zero charge keeps the delivery
                // row hidden.
                if (dlvry == 0.00 || dlvry == 0 || dlvry == 0.0 || dlvry == .00) {
                    layDeliveryCharges.setVisibility(View.GONE);
                } else {
                    txtDeliveryValue.setText(form.format(dlvry));
                }
                // The new mode is saved only here, after the total has been adjusted.
                editor.commit();
            }
        });
        // Mirror of the pickup row: stores "order" first, then adds the delivery charge to the
        // shown total, so a second tap is stopped by the early return.
        layoutDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deliver = txtDelivery.getText().toString();
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("order_type", getApplicationContext().MODE_PRIVATE);
                if (deliver.equalsIgnoreCase(prefs.getString("order", null))) return;
                SharedPreferences.Editor editor = prefs.edit();
                layDeliveryCharges.setVisibility(View.VISIBLE);
                editor.putString("order", deliver);
                editor.commit();
                // A zero delivery charge hides the row that was just made visible; otherwise the
                // row shows the formatted charge.
                if (dlvry == 0.00 || dlvry == 0 || dlvry == 0.0 || dlvry == .00) {
                    layDeliveryCharges.setVisibility(View.GONE);
                } else {
                    txtDeliveryValue.setText(form.format(dlvry));
                }
                btn_pickup.setChecked(false);
                btnDeliver.setChecked(true);
                btn_pickup.setClickable(false);
                btnDeliver.setClickable(false);
                Double subTot = Double.parseDouble(txtotal.getText().toString());
                // For example, a pickup total of 130.00 plus a delivery charge of 20 shows 150.00.
                Double value = subTot + dlvry;
                txtotal.setText(form.format(value));
            }
        });


        // Checkout runs its checks in order: edit state, empty cart, minimum order, order mode,
        // and finally login status.
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 4 is View.INVISIBLE. While the edit icon is invisible, checkout is
                // blocked until the user presses the apply icon.
                if (btn_edit.getVisibility() == 4) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
                    alertDialogBuilder.setMessage("please click the apply icon first");
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Dismisses through the field, which is assigned the built dialog
                            // before it is shown, so the field refers to this dialog when OK is
                            // pressed.
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
                    WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                    lp.dimAmount = 0.88f;
                    alertDialog.getWindow().setAttributes(lp);
                    alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                } else {
                    // The minimum order is read from MainMenuActivity's view and compared with the
                    // subtotal text, which excludes fees and delivery.
                    String minOrder = MainMenuActivity.txtMinOrderValue.getText().toString();
                    String t = tv_sub_total.getText().toString();
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("order_type", getApplicationContext().MODE_PRIVATE);
                    String mode = prefs.getString("order", null);
                    if (AppConstants.cartArrayList == null || AppConstants.cartArrayList.size() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
                        // Cancel in this dialog goes to SubMenuActivity with CLEAR_TOP, while OK
                        // goes to the main menu and finishes.
                        alertDialogBuilder.setMessage("Your cart item is empty  please add  items");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(ActivityCart.this, MainMenuActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent a = new Intent(ActivityCart.this, SubMenuActivity.class);
                                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(a);

                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                        lp.dimAmount = 0.88f;
                        alertDialog.getWindow().setAttributes(lp);
                        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        // For example, a minimum of 200 with a subtotal of 150.00 shows the
                        // warning and stops checkout; a subtotal equal to the minimum passes.
                        if (Double.parseDouble(minOrder) > Double.parseDouble(t)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
                            alertDialogBuilder.setMessage("Sorry !  order is less than minimum order Please add more. \n minimum order is :       " + minOrder);
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog = alertDialogBuilder.create();
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
                            alertDialog.setCancelable(false);
                            alertDialog.show();

                        } else {
                            // A null mode means neither row has been tapped and no earlier mode
                            // was stored, so the user is asked to choose one.
                            if (mode == null) {
                                locPop();
                            } else {
                                // Logged-in users go on to checkout; others are sent to sign-in
                                // first.
                                if (session.isLoggedIn()) {
                                    Intent intent = new Intent(getApplicationContext(), ActivityCheckOut.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }); btn_add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add-more goes back to the main menu and finishes this screen; the cart list is
                // shared and static, so its items remain.
                Intent intent = new Intent(ActivityCart.this, MainMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow behaves like the hardware back key in onKeyDown: it opens
                // SubMenuActivity and finishes.
                startActivity(new Intent(ActivityCart.this, SubMenuActivity.class));
                finish();
            }
        });
    }

    /**
     * Parses the line's unit price string and multiplies it by the quantity; for example, "12.50"
     * with quantity 3 gives 37.5. It throws if the price text is not numeric.
     */
    public static Double getTotal(int i) {
        double price = Double.parseDouble(AppConstants.cartArrayList.get(i).getTotal_price());
        total = AppConstants.cartArrayList.get(i).getQuantity() * price;
        Log.i("totalsunder123", "" + total);
        return total;
    }

    /**
     * Returns the quantity of cart line i from the shared list; an index outside the list throws.
     */
    public static int getQuantity(int i) {
        int count;
        count = AppConstants.cartArrayList.get(i).getQuantity();
        return count;
    }


    /**
     * Replaces the default back behaviour: the back key always opens SubMenuActivity and finishes,
     * and every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ActivityCart.this, SubMenuActivity.class);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Prompts for an order mode. The dialog is kept in the field so its OK listener can dismiss
     * it.
     */
    public void locPop() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
        alertDialogBuilder.setMessage("Please Select Order Mode");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertDialog.dismiss();
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.diologIntertnet;
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.dimAmount = 0.88f;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Blocks the screen with a non-cancellable progress dialog until Volley calls either the
     * success or the error listener, and both of them dismiss it.
     */
    public void getServiceCharges() {
        final ProgressDialog pDialog = new ProgressDialog(ActivityCart.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_SERVICE_CHARGES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // Any successful HTTP reply makes the main content visible, including the case
                // where the cart was empty and onCreate hid it.
                mainLayout.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj = new JSONObject(response);
                    serive = obj.getDouble("ServiceFees");
                    packging = obj.getDouble("PackageFeesValue");
                    tax = obj.getDouble("SalesTaxAmount");
                    vatTax = obj.getDouble("VatTax");
                    // Reads the subtotal back from the view. This depends on form's period-decimal
                    // output from onCreate.
                    subTotal = Double.parseDouble(tv_sub_total.getText().toString());
                    // For example, service 10, packaging 5, sales tax 7.5, VAT 2.5 and subtotal
                    // 130 give sum 155 and sumTot 25.
                    sum = serive + packging + tax + vatTax + subTotal;
                    sumTot = serive + packging + tax + vatTax;
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("order_type", getApplicationContext().MODE_PRIVATE);
                    String mode = prefs.getString("order", null);
                    // In pickup mode the total is the fees plus the subtotal, with no delivery
                    // charge, and sumTot is saved as a string under "sum_Tot".
                    if ("Pickup".equalsIgnoreCase(mode)) {
                        btn_pickup.setChecked(true);
                        layDeliveryCharges.setVisibility(View.GONE);
                        Double pickUp = Double.parseDouble(txtotal.getText().toString());
                        sumPicup = serive + packging + tax + vatTax + subTotal;
                        sumTot = serive + packging + tax + vatTax;
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("sum_Tot", getApplicationContext().MODE_PRIVATE).edit();
                        editor.putString("sumTot", Double.toString(sumTot));
                        editor.commit();
                        txtotal.setText(form.format(sumPicup));
                    }
                    // In delivery mode the charge is re-read from MainMenuActivity and added to
                    // the total: 155 plus 20 shows 175.00. If no mode is stored, neither branch
                    // runs and the total keeps its earlier text.
                    if ("Delivery".equalsIgnoreCase(mode)) {
                        btnDeliver.setChecked(true);
                        layDeliveryCharges.setVisibility(View.VISIBLE);
                        dlvry = Double.parseDouble(MainMenuActivity.txtDlvryChrgesValue.getText().toString());
                        sum = serive + packging + tax + vatTax + subTotal;
                        sumTot = serive + packging + tax + vatTax;
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("sum_Tot", getApplicationContext().MODE_PRIVATE).edit();
                        editor.putString("sumTot", Double.toString(sumTot));
                        editor.commit();
                        Double value = sum + dlvry;
                        txtotal.setText(form.format(value));
                    }
                    // Each fee row is hidden when its amount is zero and shown with the formatted
                    // amount otherwise. The delivery row is only hidden here; it is made visible
                    // by the mode branches.
                    if (serive == 0.00 || serive == 0 || serive == 0.0 || serive == .00) {
                        layServiceFess.setVisibility(View.GONE);
                    } else {
                        layServiceFess.setVisibility(View.VISIBLE);
                        txtServiceValue.setText(form.format(serive));
                    }if (dlvry == 0.00 || dlvry == 0 || dlvry == 0.0 || dlvry == .00) {
                        layDeliveryCharges.setVisibility(View.GONE);
                    } else {
                        txtDeliveryValue.setText(form.format(dlvry));
                    }
                    if (packging == 0.00 || packging == 0 || packging == 0.0 || packging == .00) {
                        layPackgingFess.setVisibility(View.GONE);
                    } else {
                        layPackgingFess.setVisibility(View.VISIBLE);
                        txtPackagingValue.setText(form.format(packging));
                    }
                    if (tax == 0.00 || tax == 0 || tax == 0.0 || tax == .00) {
                        laySalesTax.setVisibility(View.GONE);
                    } else {
                        laySalesTax.setVisibility(View.VISIBLE);
                        txtTaxValue.setText(form.format(tax));
                    }
                    if (vatTax == 0.00 || vatTax == 0 || vatTax == 0.0 || vatTax == .00) {
                        layVatTax.setVisibility(View.GONE);
                    } else {
                        layVatTax.setVisibility(View.VISIBLE);
                        txtVatValue.setText(form.format(vatTax));
                    }
                } catch (JSONException e) {
                    // A malformed reply is shown as an error. The screen is already visible and keeps
                    // whatever values were set before the failure.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only a toast is shown; fee rows and the total are
                // left unchanged, and the main content is not made visible by this path.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        })

        {
            // Volley calls this when it builds the POST body, so it sends the values shown at that
            // moment; onCreate set totalprice to the same rounded subtotal as tv_sub_total.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("resid", resdID);
                params.put("subTotal", totalprice.getText().toString());
                return params;
            }
        };

        // The request is queued on the application-wide queue, so its callbacks can still arrive
        // after this activity has finished.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
    public void tafriHai(){
        Toast.makeText(getApplicationContext(),"tafri hai bhaiya",Toast.LENGTH_LONG).show();
    }
}
