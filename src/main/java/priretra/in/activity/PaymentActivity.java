/*
 * Builds the order summary from shared state: the restaurant saved as JSON under "MyObject", the
 * order mode under "order_type", the address under "payment_address" and the cart in
 * AppConstants.cartArrayList. onCreate shows the items and a first total of subtotal plus delivery
 * charge. getServiceCharges then asks the server for the restaurant's fees and rewrites the total
 * with them added. Place Order either hands the shown total to PayuMoneyActivity or, for cash,
 * posts getOrderParams and opens ThanksActivityDelivry with the server's order details.
 * getOrderParams is static and needs only a Context, since it reads all of its inputs from
 * preferences and the shared cart lists.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.google.gson.Gson;

import priretra.in.R;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.URLConstants;
import priretra.in.core.appconstants.AppConstants;
import priretra.in.model.AddCartModel;
import priretra.in.model.SearchHotelModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of an order: shows the cart, the address stored in "payment_address" and the total
 * with the restaurant's fees. Cash on delivery places the order here; online payment, offered
 * unless the restaurant's payment status is "No", goes through PayuMoneyActivity.
 */
public class PaymentActivity extends AppCompatActivity {
    TextView txtItems, txtAddress, txtOrderType, txtSubTotal, txtFees, txtDeliveryValue, txtTotal;
    RadioButton radioCash, radioOnline;
    Button btnPlaceOrder;
    ImageView iv_back;
    ProgressDialog pDialog;
    CustomDialogClass diologInternet;
    SearchHotelModel findRestaurantBean;
    String mode;
    /**
     * Running sums used by the fee request and its reply; dlvry stays 0.0 for any mode other than
     * Delivery.
     */
    Double subTotal = 0.0, dlvry = 0.0;
    /**
     * Every amount on screen and in the requests uses two decimals, e.g. 480 becomes "480.00".
     */
    DecimalFormat form = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        txtItems = (TextView) findViewById(R.id.txtItems);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtOrderType = (TextView) findViewById(R.id.txtOrderType);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        txtFees = (TextView) findViewById(R.id.txtFees);
        txtDeliveryValue = (TextView) findViewById(R.id.txtDeliveryValue);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        radioCash = (RadioButton) findViewById(R.id.radioCash);
        radioOnline = (RadioButton) findViewById(R.id.radioOnline);
        btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        diologInternet = new CustomDialogClass(this);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // Gson rebuilds the restaurant bean from the JSON string saved earlier; this screen reads
        // its delivery charge, payment status and id.
        findRestaurantBean = gson.fromJson(sharedPrefs.getString("MyObject", null), SearchHotelModel.class);
        mode = getSharedPreferences("order_type", Context.MODE_PRIVATE).getString("order", null);
        // Only a delivery pays the restaurant's delivery charge, as in ActivityCart.
        if ("Delivery".equalsIgnoreCase(mode)) {
            // The charge is stored as text and parsed here, e.g. "30" gives 30.0; a non-numeric
            // value makes parseDouble throw NumberFormatException.
            dlvry = Double.parseDouble(findRestaurantBean.getDlveryCharges());
        }
        txtOrderType.setText(mode);
        txtAddress.setText(getSharedPreferences("payment_address", Context.MODE_PRIVATE).getString("address", null));

        // One line per cart entry, e.g. "2 x Pizza (Large)    480.00".
        String items = "";
        for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {
            AddCartModel item = AppConstants.cartArrayList.get(i);
            items += item.getQuantity() + " x " + item.getItem_name() + "    " + form.format(ActivityCart.getTotal(i)) + "\n";
            // The subtotal adds the same ActivityCart.getTotal(i) figure printed on each line, so
            // it equals the sum of the amounts shown.
            subTotal = subTotal + ActivityCart.getTotal(i);
        }
        // trim drops the newline after the last line.
        txtItems.setText(items.trim());
        txtSubTotal.setText(form.format(subTotal));
        txtDeliveryValue.setText(form.format(dlvry));
        // This total is provisional: a subtotal of 480.00 and a delivery charge of 30.00 show
        // 510.00 until the fee reply adds the fees.
        txtTotal.setText(form.format(subTotal + dlvry));

        if ("No".equalsIgnoreCase(findRestaurantBean.getPaymentStatus())) {
            radioOnline.setVisibility(View.GONE);
        }
        // Cash is selected in advance, so the button places a cash order unless the user picks
        // online.
        radioCash.setChecked(true);

        // When offline the fees are never fetched, and the total keeps the provisional figure.
        if (!ConnectionDetector.networkStatus(getApplicationContext())) {
            diologInternet.show();
        } else {
            getServiceCharges();
        }

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectionDetector.networkStatus(getApplicationContext())) {
                    diologInternet.show();
                } else if (radioOnline.isChecked()) {
                    Intent intent = new Intent(PaymentActivity.this, PayuMoneyActivity.class);
                    // The amount passed is the text on screen, so it includes the fees only once
                    // the fee reply has arrived.
                    intent.putExtra("amount", txtTotal.getText().toString());
                    startActivity(intent);
                } else {
                    placeOrder();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The same fee request as ActivityCart's: the four fees are added to the subtotal and, for a
     * delivery, the delivery charge.
     */
    public void getServiceCharges() {
        pDialog = new ProgressDialog(PaymentActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_SERVICE_CHARGES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // The four fees are summed into one figure: 10 + 5 + 12 + 8 = 35, so with the
                    // figures above the total becomes 480 + 35 + 30 = 545.00. If any of the four
                    // keys is missing, getDouble throws and the provisional total stays.
                    Double fees = obj.getDouble("ServiceFees") + obj.getDouble("PackageFeesValue")
                            + obj.getDouble("SalesTaxAmount") + obj.getDouble("VatTax");
                    txtFees.setText(form.format(fees));
                    txtTotal.setText(form.format(subTotal + fees + dlvry));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("resid", findRestaurantBean.getId());
                // The subtotal goes as the same two-decimal text shown on screen.
                params.put("subTotal", form.format(subTotal));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Cash on delivery: the server places the order and answers its number, date, time,
     * restaurant and price, which ThanksActivityDelivry shows.
     */
    private void placeOrder() {
        pDialog = new ProgressDialog(PaymentActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // The params are built once before sending, so the success handler reads the user id,
        // phone and e-mail from exactly the values that were posted.
        final Map<String, String> params = getOrderParams(getApplicationContext(), "cash");
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_PLACE_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A success other than 1 shows the server's error_msg, and this screen stays
                    // open so the user can try again.
                    if (jObj.getInt("success") == 1) {
                        Intent intent = new Intent(PaymentActivity.this, ThanksActivityDelivry.class);
                        intent.putExtra(ThanksActivityDelivry.USER_ID_EXTRA, params.get("user_id"));
                        intent.putExtra(ThanksActivityDelivry.USER_MOBILE_EXTRA, params.get("user_phone"));
                        intent.putExtra(ThanksActivityDelivry.USER_EMAIL_EXTRA, params.get("user_email"));
                        intent.putExtra(ThanksActivityDelivry.ORDER_NR_EXTRA, jObj.getString("order_identifyno"));
                        intent.putExtra(ThanksActivityDelivry.DELIVERY_DATE_EXTRA, jObj.getString("order_date"));
                        intent.putExtra(ThanksActivityDelivry.DELIVERY_TIME_EXTRA, jObj.getString("order_time"));
                        intent.putExtra(ThanksActivityDelivry.RESTAURANT_NAME_EXTRA, jObj.getString("restaurant_name"));
                        intent.putExtra(ThanksActivityDelivry.ORDER_PRICE_EXTRA, jObj.getString("ordPrice"));
                        startActivity(intent);
                        // finish removes this screen, so Back from the thanks screen does not
                        // return to the order just placed.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Zero retries, so a timed-out order request is not posted a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * The place-order request for the cart, the signed-in user, the restaurant in "MyObject", the
     * order mode and the address in "payment_address". PayuMoneyActivity sends the same with
     * payment type "online". A line with a size is named "Name (Size)" by ActivityAddToCart, and
     * its size id is in sizeArrayList at the same index; "0" means no size.
     */
    public static Map<String, String> getOrderParams(Context context, String paymentType) {
        DecimalFormat form = new DecimalFormat("0.00");
        // Everything is read again at call time, so the request reflects the preferences and the
        // shared lists as they are at that moment.
        SearchHotelModel restaurant = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("MyObject", null), SearchHotelModel.class);
        SharedPreferences user = context.getSharedPreferences("user_details", Context.MODE_PRIVATE);
        SharedPreferences address = context.getSharedPreferences("payment_address", Context.MODE_PRIVATE);
        JSONArray orderItems = new JSONArray();
        Double subTotal = 0.0;
        try {
            for (int i = 0; i < AppConstants.cartArrayList.size(); i++) {
                AddCartModel item = AppConstants.cartArrayList.get(i);
                // sizeArrayList is read at the same index as cartArrayList, so the two lists must
                // keep the same length and order.
                String sizeId = AppConstants.sizeArrayList.get(i).getSizeId();
                String itemName = item.getItem_name();
                String sizeName = "";
                // "Pizza (Large)" is sent as item "Pizza" and size "Large".
                if (!sizeId.equals("0")) {
                    // The split uses the last " (". For "Pizza (Large)", lastIndexOf gives 5, so
                    // the item is "Pizza" and the size is substring(7, 12), "Large". A name with
                    // its own brackets, such as "Pizza (Veg) (Large)", keeps them: the item is
                    // "Pizza (Veg)" and the size "Large".
                    itemName = item.getItem_name().substring(0, item.getItem_name().lastIndexOf(" ("));
                    sizeName = item.getItem_name().substring(itemName.length() + 2, item.getItem_name().length() - 1);
                }
                JSONObject obj = new JSONObject();
                obj.put("item_id", item.getItem_id());
                obj.put("item_name", itemName);
                obj.put("size_id", sizeId);
                obj.put("size_name", sizeName);
                obj.put("quantity", String.valueOf(item.getQuantity()));
                // The line's stored total price is sent as the cart model holds it, with no
                // formatting.
                obj.put("price", item.getTotal_price());
                orderItems.put(obj);
                // The subtotal sent is summed again here from the cart, not taken from
                // PaymentActivity's screen.
                subTotal = subTotal + ActivityCart.getTotal(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user.getString("uid", null));
        params.put("resid", restaurant.getId());
        params.put("order_type", context.getSharedPreferences("order_type", Context.MODE_PRIVATE).getString("order", null));
        params.put("payment_type", paymentType);
        // id, cty, locality, zipcode and phone are keys of "payment_address"; any key that was
        // never written is read as null.
        params.put("address_id", address.getString("id", null));
        params.put("address", address.getString("address", null));
        params.put("city_name", address.getString("cty", null));
        params.put("user_locality", address.getString("locality", null));
        params.put("zipcode", address.getString("zipcode", null));
        params.put("user_phone", address.getString("phone", null));
        params.put("user_email", user.getString("email", null));
        params.put("subTotal", form.format(subTotal));
        // The item list travels as one JSON array string inside an ordinary form field.
        params.put("order_items", orderItems.toString());
        return params;
    }
}
