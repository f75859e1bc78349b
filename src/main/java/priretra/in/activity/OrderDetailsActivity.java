/*
 * Shows the full details of one past order. It reads the order number saved in shared preferences
 * and posts it to the order-details endpoint through the app-wide Volley queue. From the reply,
 * OrderDetailItem fills the header views and the list footer with totals, fees, taxes, status and
 * payment text, and each OrderFoodItem becomes an OrderDetailsModel row for
 * OrderDetailsCustomAdapter. A fee or tax row is hidden when the server sends a zero-like string,
 * and the footer button opens WriteWriviewActivity.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import priretra.in.adapter.OrderDetailsCustomAdapter;
import priretra.in.core.ConnectionDetector;
import priretra.in.core.CustomDialogClass;
import priretra.in.core.NonScrollListView;
import priretra.in.core.URLConstants;
import priretra.in.model.OrderDetailsModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {
    /**
     * Raw fee, tax and total strings from the last OrderDetailItem entry; they stay text and are
     * shown with an "Rs " prefix, never parsed as numbers.
     */
    String packging, dlvry, tax, price, serive, subTotal, vatTax;
    CustomDialogClass diologInternet;
    RelativeLayout mainLayout, layDeliveryCharges, layServiceFess, laySalesTax, layVatTax, realative, layDiscount, layPackgingFess;
    ImageView iv_back;
    TextView txtDeliveryValue, txtPaymentValueStatus, txtVatValue, txtTaxValue, txtDisPer, txtDisValue, txtServiceValue, txtPackagingValue, txtOrderId, txtSubTot, txtTotValue, txtotal, txtPaymentTypeValue, txtPayment, txtDateTime, txtStatus, txtHotel;
    NonScrollListView orderList;
    ProgressDialog pDialog;
    String orderNo;
    String[] menuName = {"Italian Salad", "Pasta", "Pasta", "Pasta"};

    /**
     * Formats item prices with exactly two decimals, e.g. 120.5 becomes "120.50" and 7 becomes
     * "7.00".
     */
    DecimalFormat form;

    OrderDetailsModel detailsModel;
    /**
     * Rebuilt on every response before parsing and handed to the adapter, so it is non-null once
     * any reply arrives, even when parsing fails.
     */
    List<OrderDetailsModel> detailsmodelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        orderList = (NonScrollListView) findViewById(R.id.listOrdersDetails);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        txtHotel = (TextView) findViewById(R.id.txtHotelValue);
        txtStatus = (TextView) findViewById(R.id.txtStatusValue);
        txtDateTime = (TextView) findViewById(R.id.txtDateValue);
        txtPaymentTypeValue = (TextView) findViewById(R.id.txtPaymentTypeValue);
        txtPayment = (TextView) findViewById(R.id.txtPaymentValue);
        txtOrderId = (TextView) findViewById(R.id.txtOrder);
        txtPaymentValueStatus = (TextView) findViewById(R.id.txtPaymentValueStatus);
        txtotal = (TextView) findViewById(R.id.txtotal);
        diologInternet = new CustomDialogClass(this);

        form = new DecimalFormat("0.00");

        //Footer Listview

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent so it can be attached as the list footer; totals, fee rows and
        // the update button live inside it, which is why their views are looked up on footerView
        // rather than on the activity.
        View footerView = inflater.inflate(R.layout.list_footer, null,
                false);
        Button btn_update = (Button) footerView.findViewById(R.id.btn_update);
        // Add footer view to ListView
        orderList.addFooterView(footerView);

        txtTotValue = (TextView) footerView.findViewById(R.id.txtTotValue);
        txtSubTot = (TextView) footerView.findViewById(R.id.txtSubTotal);
        txtServiceValue = (TextView) footerView.findViewById(R.id.txtServiceValue);
        txtPackagingValue = (TextView) footerView.findViewById(R.id.txtPackagingValue);
        txtTaxValue = (TextView) footerView.findViewById(R.id.txtTaxValue);
        txtVatValue = (TextView) footerView.findViewById(R.id.txtVatValue);
        txtDisValue = (TextView) footerView.findViewById(R.id.txtDisValue);
        txtDisPer = (TextView) footerView.findViewById(R.id.txtDisPer);
        layDeliveryCharges = (RelativeLayout) footerView.findViewById(R.id.layDeliveryCharges);
        layServiceFess = (RelativeLayout) footerView.findViewById(R.id.layServiceFess);
        layPackgingFess = (RelativeLayout) footerView.findViewById(R.id.layPackgingFess);
        realative = (RelativeLayout) footerView.findViewById(R.id.realative);
        laySalesTax = (RelativeLayout) footerView.findViewById(R.id.laySalesTax);
        layVatTax = (RelativeLayout) footerView.findViewById(R.id.layVatTax);
        layDiscount = (RelativeLayout) footerView.findViewById(R.id.layDiscount);


        txtDeliveryValue = (TextView) footerView.findViewById(R.id.txtDeliveryValue);

        // Reads the order number stored under "getOrder_identifyno" in the "wriviewDetails"
        // preferences, or null if nothing was stored; getParams later posts this value.
        SharedPreferences getIdentifyNo = getApplicationContext().getSharedPreferences("wriviewDetails", Context.MODE_PRIVATE);
        orderNo = getIdentifyNo.getString("getOrder_identifyno", null);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, WriteWriviewActivity.class);
                startActivity(intent);

            }
        });
        // When offline, only the no-internet dialog is shown; getOrderDetails still runs either
        // way, so its error callback reports the failed request.
        if (ConnectionDetector.networkStatus(getApplicationContext())) {
        } else {
            diologInternet.show();
        }
        getOrderDetails();
    }

    //get My order details................
    private void getOrderDetails() {

        // A new progress dialog is created on each call, and the success and error callbacks both
        // dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URLConstants.URL_ORDER_DETAILS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                detailsmodelList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("response", response);

                    // Each OrderDetailItem entry overwrites the same fields and header views, so
                    // with several entries the last one wins. mainLayout is made visible only
                    // inside this loop, so an empty array never reveals it.
                    JSONArray arra = jsonObject.getJSONArray("OrderDetailItem");
                    for (int i = 0; i < arra.length(); i++) {
                        JSONObject obj = arra.getJSONObject(i);

                        price = obj.getString("OrderPrice");
                        subTotal = obj.getString("subTotal");

                        String hotelName = obj.getString("restaurant_name");
                        String status = obj.getString("status");

                        String date = obj.getString("OrderDate");
                        String time = obj.getString("OrderTime");

                        String payment = obj.getString("OrderType");

                        String orderId = obj.getString("order_identifyno");

                        dlvry = obj.getString("DeliveryCharge");

                        packging = obj.getString("PackageFees");
                        serive = obj.getString("ServiceFees");
                        tax = obj.getString("SalesTaxAmount");
                        vatTax = obj.getString("VatTax");

                        txtPaymentValueStatus.setText(obj.getString("PaymentStatus"));
                        txtPaymentTypeValue.setText(obj.getString("PaymentType"));

                        txtTotValue.setText("Rs " + price);
                        txtSubTot.setText("Rs " + subTotal);
                        txtHotel.setText(hotelName);

                        txtStatus.setText(status);

                        txtDateTime.setText(date + " " + time);

                        txtPayment.setText(payment);

                        txtOrderId.setText("Your Order Id : " + orderId);

                        mainLayout.setVisibility(View.VISIBLE);

                        // A row is hidden only when the string equals one of these spellings of
                        // zero: "0", "", "0.0", "0.00", "00.00", or "00.00 " with a trailing
                        // space. So "0.00" hides the service row, while "0.000" or " 0" still
                        // shows, e.g. as "Rs 0.000". A hidden row is never made visible again
                        // here.
                        if (serive.equalsIgnoreCase("0") || serive.equalsIgnoreCase("") || serive.equalsIgnoreCase("0.0") || serive.equalsIgnoreCase("0.00") || serive.equalsIgnoreCase("00.00") || serive.equalsIgnoreCase("00.00 ")) {
                            layServiceFess.setVisibility(View.GONE);
                        } else {
                            txtServiceValue.setText("Rs " + serive);
                        }

                        // Same zero test as the service fee, applied to the delivery charge.
                        if (dlvry.equalsIgnoreCase("0") || dlvry.equalsIgnoreCase("") || dlvry.equalsIgnoreCase("0.0") || dlvry.equalsIgnoreCase("0.00") || dlvry.equalsIgnoreCase("00.00") || dlvry.equalsIgnoreCase("00.00 ")) {
                            layDeliveryCharges.setVisibility(View.GONE);
                        } else {
                            txtDeliveryValue.setText("Rs " + dlvry);
                        }

                        // Same zero test, applied to the packaging fee.
                        if (packging.equalsIgnoreCase("0") || packging.equalsIgnoreCase("") || packging.equalsIgnoreCase("0.0") || packging.equalsIgnoreCase("0.00") || packging.equalsIgnoreCase("00.00") || packging.equalsIgnoreCase("00.00 ")) {
                            layPackgingFess.setVisibility(View.GONE);
                        } else {
                            txtPackagingValue.setText("Rs " + packging);
                        }

                        // Same zero test, applied to the sales tax amount.
                        if (tax.equalsIgnoreCase("0") || tax.equalsIgnoreCase("") || tax.equalsIgnoreCase("0.0") || tax.equalsIgnoreCase("0.00") || tax.equalsIgnoreCase("00.00") || tax.equalsIgnoreCase("00.00 ")) {
                            laySalesTax.setVisibility(View.GONE);
                        } else {
                            txtTaxValue.setText("Rs " + tax);
                        }

                        // Same zero test, applied to the VAT amount.
                        if (vatTax.equalsIgnoreCase("0") || vatTax.equalsIgnoreCase("") || vatTax.equalsIgnoreCase("0.0") || vatTax.equalsIgnoreCase("0.00") || vatTax.equalsIgnoreCase("00.00") || vatTax.equalsIgnoreCase("00.00 ")) {
                            layVatTax.setVisibility(View.GONE);
                        } else {
                            txtVatValue.setText("Rs " + vatTax);
                        }


                    }


                    JSONArray itemArray;
                    // Reached only if the header array parsed; a JSONException in either array
                    // skips the rest of the parsing and leaves detailsmodelList holding the rows
                    // added so far.
                    itemArray = jsonObject.getJSONArray("OrderFoodItem");
                    for (int j = 0; j < itemArray.length(); j++) {
                        JSONObject itemObj = itemArray.getJSONObject(j);

                        String name = itemObj.getString("ItemsName");
                        // getDouble accepts the price as a JSON number or a numeric string; it is
                        // formatted to two decimals before storing, so the adapter receives text.
                        Double itemPrice = itemObj.getDouble("menuprice");
                        String quantity = itemObj.getString("quantity");
                        String item_size = itemObj.getString("item_size");

                        OrderDetailsModel model = new OrderDetailsModel();

                        model.setItemName(name);
                        model.setQuantity(quantity);
                        model.setItemSize(item_size);
                        model.setPrice(form.format(itemPrice));

                        detailsmodelList.add(model);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Placed after the catch, so the list is bound even after a JSON error, possibly
                // with no rows.
                OrderDetailsCustomAdapter notifAdapter = new OrderDetailsCustomAdapter(OrderDetailsActivity.this, detailsmodelList);
                orderList.setAdapter(notifAdapter);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, whether a timeout or a server error, shows this same
                // message.
                Toast.makeText(getApplicationContext(), "Your internet connection is too slow", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as a POST form parameter; the key matches the one read from shared
                // preferences.
                params.put("order_identifyno", orderNo);
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Timeout is 500*10 = 5000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(500*10,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
