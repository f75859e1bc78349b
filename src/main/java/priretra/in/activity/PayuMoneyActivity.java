/*
 * Shows the "amount" extra, asks PayUBilling to take that payment, and only when the callback
 * reports paid does it POST the order to URL_PLACE_ORDER. The order parameters come from
 * PaymentActivity.getOrderParams with payment type "online". An answer with success 1 fills the
 * "thanku_details" preferences and the static order_no, then starts ThanksActivityOnline and
 * finishes this screen. Any other answer, a JSON error or a network failure only shows a toast and
 * stays here. Both request listeners dismiss the progress dialog that placeOrder creates.
 */
package priretra.in.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import priretra.in.core.AppController;
import com.payu.PayUBilling;

import priretra.in.R;
import priretra.in.core.URLConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online payment of the amount PaymentActivity passes as "amount". Only a paid answer from the
 * billing service places the order (payment type "online"); ThanksActivityOnline then reads the
 * order from "thanku_details" and order_no. An unpaid answer places nothing and says so.
 */
public class PayuMoneyActivity extends AppCompatActivity {
    /**
     * The number of the order placed last, read by ThanksActivityOnline.
     */
    public static String order_no;
    /**
     * txtPayuMessage shows the message the billing callback returns, whether or not the payment
     * went through.
     */
    TextView txtAmount, txtPayuMessage;
    ImageView iv_back;
    /**
     * Created anew in each placeOrder call and closed only by one of the two request listeners.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payu_money);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtPayuMessage = (TextView) findViewById(R.id.txtPayuMessage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is used as received; when it is absent, string concatenation makes the label
        // read "Rs. null".
        String amount = getIntent().getStringExtra("amount");
        txtAmount.setText("Rs. " + amount);
        // The message is shown in both cases, but the place-order request is sent only when paid
        // is true.
        PayUBilling.takePayment(amount, new PayUBilling.Callback() {
            @Override
            public void onResult(boolean paid, String message) {
                txtPayuMessage.setText(message);
                if (paid) {
                    placeOrder();
                } else {
                    Toast.makeText(getApplicationContext(), "Payment failed, your order has not been placed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void placeOrder() {
        pDialog = new ProgressDialog(PayuMoneyActivity.this);
        pDialog.setMessage("Please wait...");
        // Neither back nor a touch outside can close the dialog, so the user waits until a
        // listener dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // The same final map feeds both getParams and the response listener, which copies
        // order_type, user_phone and user_email from it rather than from the server's answer.
        final Map<String, String> params = PaymentActivity.getOrderParams(getApplicationContext(), "online");
        StringRequest strReq = new StringRequest(Request.Method.POST, URLConstants.URL_PLACE_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Every key read below must be present; a missing one throws JSONException
                    // before commit, so nothing is saved and no screen opens, though order_no may
                    // already hold the new number.
                    if (jObj.getInt("success") == 1) {
                        order_no = jObj.getString("order_identifyno");
                        SharedPreferences.Editor editor = getSharedPreferences("thanku_details", Context.MODE_PRIVATE).edit();
                        editor.putString("deliveryTime", jObj.getString("order_time"));
                        editor.putString("deliveryDate", jObj.getString("order_date"));
                        editor.putString("ShopName", jObj.getString("restaurant_name"));
                        editor.putString("DeliveryType", params.get("order_type"));
                        editor.putString("total_price", jObj.getString("ordPrice"));
                        editor.putString("userphone", params.get("user_phone"));
                        editor.putString("useremail", params.get("user_email"));
                        // commit writes synchronously, so the values are stored before
                        // ThanksActivityOnline reads them.
                        editor.commit();
                        startActivity(new Intent(PayuMoneyActivity.this, ThanksActivityOnline.class));
                        // Finishing takes the payment screen off the back stack, so back from the
                        // thank-you screen does not return here.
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
        // A 5000 ms timeout with zero retries sends the order POST once; a slow server ends in the
        // error toast rather than a repeated POST.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }
}
